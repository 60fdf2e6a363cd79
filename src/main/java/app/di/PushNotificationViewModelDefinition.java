/*
 * Builds the PushNotificationViewModel that CoreModule registers as a factory, wiring in the
 * UsersCanReceivePushNotificationsRepository singleton from the same module.
 */
package app.di;

import app.repository.UsersCanReceivePushNotificationsRepository;
import app.viewmodel.PushNotificationViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class PushNotificationViewModelDefinition extends Lambda<PushNotificationViewModel> implements Function2<Scope, ParametersHolder, PushNotificationViewModel> {
    public static final PushNotificationViewModelDefinition INSTANCE = new PushNotificationViewModelDefinition();

    PushNotificationViewModelDefinition() {
        super(2);
    }

    @Override
    public final PushNotificationViewModel invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Runs anew for each lookup, so view models are never shared, while all of them hold the
        // one repository cached by CoreModule's singleton entry. SyncViewModelDefinition hands
        // that same repository to EnablePushViewModel.
        return new PushNotificationViewModel((UsersCanReceivePushNotificationsRepository) viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanReceivePushNotificationsRepository.class), null, null));
    }
}
