package app.di;

import app.sync.TokenSyncApi;
import app.sync.TokenSyncProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class LocalStoreDefinition extends Lambda<TokenSyncApi> implements Function2<Scope, ParametersHolder, TokenSyncApi> {
    public static final LocalStoreDefinition INSTANCE = new LocalStoreDefinition();

    LocalStoreDefinition() {
        super(2);
    }

    @Override
    public final TokenSyncApi invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Singleton: TokenSyncProvider is consulted once per container. Later lookups return the
        // cached instance even if the holder's instance changes.
        return TokenSyncProvider.getInstance();
    }
}
