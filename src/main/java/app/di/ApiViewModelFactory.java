package app.di;

import app.repository.DraftObservationRepository;
import app.viewmodel.DraftViewModel;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds a new DraftViewModel on each request around the shared DraftObservationRepository
 * singleton; lookup parameters are ignored.
 */
final class ApiViewModelFactory extends Lambda implements Function2 {
    public static final ApiViewModelFactory instance = new ApiViewModelFactory();

    ApiViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final DraftViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$viewModel");
        Intrinsics.e(parametersHolder, "it");
        return new DraftViewModel((DraftObservationRepository) componentScope.c(Reflection.b(DraftObservationRepository.class), null, null));
    }
}
