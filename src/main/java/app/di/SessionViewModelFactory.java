/*
 * Builds a new ChildViewModel for each Koin request around the ChildRepository resolved from the
 * scope, which SessionModule5 registers as a singleton.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.ChildRepository;

import app.viewmodel.ChildViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SessionViewModelFactory extends Lambda implements Function2 {
    public static final SessionViewModelFactory INSTANCE = new SessionViewModelFactory();

    SessionViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ChildViewModel create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // If ChildRepository has not been built yet, this lookup builds it first, and with it the
        // NetworkApi and DataSync it needs.
        return new ChildViewModel(scope.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null));
    }
}
