package app.di;

import app.assessment.AppPreferences;
import app.repository.FeatureFlagsRepository;
import app.repository.StoredCredentialsRepository;
import app.repository.UsersCanReceivePushNotificationsRepository;
import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel3.UserFeaturesViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class ListViewModelDefinition extends r_2 implements p_2 {
    public static final ListViewModelDefinition INSTANCE = new ListViewModelDefinition();

    ListViewModelDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final UserFeaturesViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        q_2.e($this$viewModel, "$this$viewModel");
        q_2.e(it, "it");
        // Constructor arguments are positional: AppPreferences,
        // UsersCanReceivePushNotificationsRepository, UsersCanWorkOfflineRepository2,
        // StoredCredentialsRepository, then FeatureFlagsRepository. The push-notifications
        // repository is the one built by GatewayDefinition.
        return new UserFeaturesViewModel(
                (AppPreferences) $this$viewModel.c(I_2.b(AppPreferences.class), null, null),
                (UsersCanReceivePushNotificationsRepository) $this$viewModel.c(I_2.b(UsersCanReceivePushNotificationsRepository.class), null, null),
                (UsersCanWorkOfflineRepository2) $this$viewModel.c(I_2.b(UsersCanWorkOfflineRepository2.class), null, null),
                (StoredCredentialsRepository) $this$viewModel.c(I_2.b(StoredCredentialsRepository.class), null, null),
                (FeatureFlagsRepository) $this$viewModel.c(I_2.b(FeatureFlagsRepository.class), null, null)
        );
    }
}
