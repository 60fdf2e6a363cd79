package app.di;

import app.repository.ChildRepository;

import app.viewmodel.ChildViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a new ChildViewModel around the ChildRepository from the scope. SessionModule5 registers
 * it with kind Factory, next to that repository.
 */
final class SessionViewModelFactory extends Lambda implements Function2 {
    public static final SessionViewModelFactory INSTANCE = new SessionViewModelFactory();

    SessionViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildViewModel create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        return new ChildViewModel(scope.c(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null));
    }
}
