package app.di;

import app.repository.ChildRepository;

import app.viewmodel.ChildViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds a new ChildViewModel around the ChildRepository from the scope. SessionModule5 registers
 * it with kind Factory, next to that repository.
 */
final class SessionViewModelFactory extends r_2 implements p_2 {
    public static final SessionViewModelFactory INSTANCE = new SessionViewModelFactory();

    SessionViewModelFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildViewModel create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        return new ChildViewModel(scope.c(I_2.b(ChildRepository.class), null, null));
    }
}
