/*
 * Builds an OfflinePinViewModel for the SettingsModule factory. Three of its arguments come from
 * scope lookups (UsersCanWorkOfflineRepository2, UsersCanWorkOfflineRepository and
 * AppPreferences), and a DefaultDispatcherProvider is made on each call.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.UsersCanWorkOfflineRepository;
import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel3.OfflinePinViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SettingsViewModelDefinition extends Lambda<OfflinePinViewModel> implements Function2<Scope, ParametersHolder, OfflinePinViewModel> {
    public static final SettingsViewModelDefinition INSTANCE = new SettingsViewModelDefinition();

    SettingsViewModelDefinition() {
        super(2);
    }

    /**
     * The fourth argument is the dispatchers the constructor's Kotlin default names.
     */
    @Override
    public final OfflinePinViewModel invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The lookups resolve to the singletons of StorageModule, AccountModule and
        // SettingsModule, in that order, and an unregistered type throws before the view model
        // exists. Unlike the other three arguments, the DefaultDispatcherProvider does not come
        // from the container, so each view model gets its own.
        return new OfflinePinViewModel((UsersCanWorkOfflineRepository2) viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null), (UsersCanWorkOfflineRepository) viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository.class), null, null), (AppPreferences) viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), new DefaultDispatcherProvider());
    }
}
