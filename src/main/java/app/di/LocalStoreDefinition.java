package app.di;

import app.sync.OfflineApi;
import app.sync.OfflineApiHolder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class LocalStoreDefinition extends Lambda<OfflineApi> implements Function2<Scope, ParametersHolder, OfflineApi> {
    public static final LocalStoreDefinition INSTANCE = new LocalStoreDefinition();

    LocalStoreDefinition() {
        super(2);
    }

    @Override
    public final OfflineApi invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Singleton: OfflineApiHolder is consulted once per container. Later lookups return the
        // cached instance even if the holder's instance changes.
        return OfflineApiHolder.getInstance();
    }
}
