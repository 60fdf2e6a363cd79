/*
 * Supplies the function Koin runs to build a DraftViewModel, resolving its single
 * DraftObservationRepository dependency from the calling scope.
 */
package app.di;

import app.repository.DraftObservationRepository;
import app.viewmodel.DraftViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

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
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // NetworkModule5 registers DraftViewModel as a factory, so each request gets a new view
        // model. The repository it wraps is the shared singleton built by ApiRepositoryFactory.
        // The parameters holder is checked for null but never read.
        return new DraftViewModel((DraftObservationRepository) componentScope.get(Reflection.getOrCreateKotlinClass(DraftObservationRepository.class), null, null));
    }
}
