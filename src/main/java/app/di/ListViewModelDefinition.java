/*
 * Supplies the Koin definition function for UserFeaturesViewModel, used by ListModule. invoke
 * casts the scope and parameters, and create gathers five collaborators from that scope and passes
 * them to the constructor by position.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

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
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Lookups are unqualified and run in argument order: AppPreferences,
     * UsersCanReceivePushNotificationsRepository, UsersCanWorkOfflineRepository2,
     * StoredCredentialsRepository, then FeatureFlagsRepository. The first type not registered in a
     * loaded module stops construction. GatewayDefinition builds a
     * UsersCanReceivePushNotificationsRepository from NetworkClient and ChapterSync, so resolving
     * it through that definition also resolves those two types.
     */
    public final UserFeaturesViewModel create(Scope $this$viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new UserFeaturesViewModel(
                (AppPreferences) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (UsersCanReceivePushNotificationsRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanReceivePushNotificationsRepository.class), null, null),
                (UsersCanWorkOfflineRepository2) $this$viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null),
                (StoredCredentialsRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null),
                (FeatureFlagsRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(FeatureFlagsRepository.class), null, null)
        );
    }
}
