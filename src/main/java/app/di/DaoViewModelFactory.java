package app.di;

import app.repository.ReviewStatusRepository2;
import app.viewmodel.ThemeViewModel;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds a new ThemeViewModel per request around the shared ReviewStatusRepository2 singleton;
 * lookup parameters are ignored.
 */
final class DaoViewModelFactory extends Lambda implements Function2 {
    public static final DaoViewModelFactory instance = new DaoViewModelFactory();

    DaoViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ThemeViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$viewModel");
        Intrinsics.e(parametersHolder, "it");
        return new ThemeViewModel((ReviewStatusRepository2) componentScope.c(Reflection.b(ReviewStatusRepository2.class), null, null));
    }
}
