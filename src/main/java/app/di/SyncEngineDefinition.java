/*
 * Builds the NotificationApi singleton for SyncModule from a NetworkQueue and an AppPreferences,
 * neither of which comes from the Koin scope.
 */
package app.di;

import app.assessment.AppPreferences;
import app.assessment.NetworkQueue;
import app.sync.NotificationApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SyncEngineDefinition extends Lambda<NotificationApi> implements Function2<Scope, ParametersHolder, NotificationApi> {
    public static final SyncEngineDefinition INSTANCE = new SyncEngineDefinition();

    SyncEngineDefinition() {
        super(2);
    }

    @Override
    public final NotificationApi invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // NetworkQueue's get is called in its default-arguments form with the same mask as the
        // AppPreferences constructor, so both leave their first argument at the default. This
        // AppPreferences is a new object, separate from the SettingsModule singleton.
        return new NotificationApi(NetworkQueue.Companion.get$default(NetworkQueue.companion, null, 1, null), new AppPreferences(null, 1, null));
    }
}
