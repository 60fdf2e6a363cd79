package app.di;

import app.assessment.AppPreferences;
import app.repository.FeatureFlagsRepository;
import app.repository.StoredCredentialsRepository;
import app.repository.UsersCanReceivePushNotificationsRepository;
import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel3.UserFeaturesViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ListViewModelDefinition extends Lambda implements Function2 {
    public static final ListViewModelDefinition INSTANCE = new ListViewModelDefinition();

    ListViewModelDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final UserFeaturesViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Constructor arguments are positional: AppPreferences,
        // UsersCanReceivePushNotificationsRepository, UsersCanWorkOfflineRepository2,
        // StoredCredentialsRepository, then FeatureFlagsRepository. The push-notifications
        // repository is the one built by GatewayDefinition.
        return new UserFeaturesViewModel(
                (AppPreferences) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (UsersCanReceivePushNotificationsRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(UsersCanReceivePushNotificationsRepository.class), null, null),
                (UsersCanWorkOfflineRepository2) $this$viewModel.c(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null),
                (StoredCredentialsRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null),
                (FeatureFlagsRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(FeatureFlagsRepository.class), null, null)
        );
    }
}
