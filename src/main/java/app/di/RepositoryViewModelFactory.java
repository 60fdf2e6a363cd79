package app.di;

import app.repository.StaffListRepository;

import app.viewmodel.ShareViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds a new ShareViewModel around the StaffListRepository from the scope. RepositoryModule3
 * registers it with kind Factory.
 */
final class RepositoryViewModelFactory extends r_2 implements p_2 {
    public static final RepositoryViewModelFactory INSTANCE = new RepositoryViewModelFactory();

    RepositoryViewModelFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ShareViewModel create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        return new ShareViewModel(scope.c(I_2.b(StaffListRepository.class), null, null));
    }
}
