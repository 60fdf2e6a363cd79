package app.di;

import app.repository.StoredCredentialsRepository;

import app.viewmodel.CredentialViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds a new CredentialViewModel around the StoredCredentialsRepository from the scope.
 * StorageModule2 registers it with kind Factory.
 */
final class StorageViewModelFactory extends r_2 implements p_2 {
    public static final StorageViewModelFactory INSTANCE = new StorageViewModelFactory();

    StorageViewModelFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final CredentialViewModel create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        return new CredentialViewModel(scope.c(I_2.b(StoredCredentialsRepository.class), null, null));
    }
}
