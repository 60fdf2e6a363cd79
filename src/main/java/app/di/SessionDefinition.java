/*
 * Builds the PinViewModel2 that SessionModule2 registers as a factory, from an AppPreferences and
 * a StoredCredentialsRepository taken from the Koin scope.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.StoredCredentialsRepository;
import app.viewmodel3.PinViewModel2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SessionDefinition extends Lambda<PinViewModel2> implements Function2<Scope, ParametersHolder, PinViewModel2> {
    public static final SessionDefinition INSTANCE = new SessionDefinition();

    SessionDefinition() {
        super(2);
    }

    @Override
    public final PinViewModel2 invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // AppPreferences resolves to the SettingsModule singleton, so this view model shares
        // preferences with OfflinePinViewModel and EnablePushViewModel. The arguments are looked
        // up in order, and the first unregistered type aborts construction.
        return new PinViewModel2((AppPreferences) viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), (StoredCredentialsRepository) viewModel.get(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null));
    }
}
