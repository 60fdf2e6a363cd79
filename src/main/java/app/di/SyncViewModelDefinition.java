/*
 * Builds the EnablePushViewModel for SyncModule's factory entry from three lookups in the Koin
 * scope.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.UsersCanReceivePushNotificationsRepository;
import app.sync.NotificationApi;
import app.viewmodel3.EnablePushViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SyncViewModelDefinition extends Lambda<EnablePushViewModel> implements Function2<Scope, ParametersHolder, EnablePushViewModel> {
    public static final SyncViewModelDefinition INSTANCE = new SyncViewModelDefinition();

    SyncViewModelDefinition() {
        super(2);
    }

    @Override
    public final EnablePushViewModel invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The repository resolves to CoreModule's singleton, AppPreferences to SettingsModule's
        // and NotificationApi to SyncModule's, looked up in that order, and the first unregistered
        // type throws. The AppPreferences passed here is the container one, not the separate
        // object that SyncEngineDefinition gives NotificationApi.
        return new EnablePushViewModel((UsersCanReceivePushNotificationsRepository) viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanReceivePushNotificationsRepository.class), null, null), (AppPreferences) viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), (NotificationApi) viewModel.get(Reflection.getOrCreateKotlinClass(NotificationApi.class), null, null));
    }
}
