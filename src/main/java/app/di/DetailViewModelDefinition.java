package app.di;

import app.repository.StoredCredentialsRepository;
import app.viewmodel3.LoginViewModel3;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class DetailViewModelDefinition extends r_2 implements p_2 {
    public static final DetailViewModelDefinition INSTANCE = new DetailViewModelDefinition();

    DetailViewModelDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final LoginViewModel3 create(w7.a_2 $this$viewModel, t7.a_2 it) {
        q_2.e($this$viewModel, "$this$viewModel");
        q_2.e(it, "it");
        // LoginViewModel3 needs only StoredCredentialsRepository, the same type that
        // UserFeaturesViewModel receives in ListViewModelDefinition.
        return new LoginViewModel3(
                (StoredCredentialsRepository) $this$viewModel.c(I_2.b(StoredCredentialsRepository.class), null, null)
        );
    }
}
