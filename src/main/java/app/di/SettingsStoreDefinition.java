/*
 * Creates the AppPreferences singleton for SettingsModule using the constructor's default first
 * argument, with no lookups in the scope.
 */
package app.di;

import app.assessment.AppPreferences;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SettingsStoreDefinition extends Lambda<AppPreferences> implements Function2<Scope, ParametersHolder, AppPreferences> {
    /**
     * SyncEngineDefinition builds an AppPreferences the same way on its own, so its object is
     * separate from the one this definition yields.
     */
    public static final SettingsStoreDefinition INSTANCE = new SettingsStoreDefinition();

    SettingsStoreDefinition() {
        super(2);
    }

    @Override
    public final AppPreferences invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        // The scope and parameters are only null-checked; neither is used to build the
        // preferences.
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // mask 1: the first constructor argument takes its default value
        return new AppPreferences(null, 1, null);
    }
}
