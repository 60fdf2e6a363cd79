/*
 * Koin definition body that supplies StoredCredentialsRepository, resolving both of its
 * dependencies from the calling scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.SettingSync;

import app.repository.StoredCredentialsRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds StoredCredentialsRepository from NetworkClient and SettingSync, in that constructor order.
 * StorageModule2 registers SettingSync and this repository with kind Singleton.
 */
final class StorageImplFactory extends Lambda implements Function2 {
    public static final StorageImplFactory INSTANCE = new StorageImplFactory();

    /**
     * Arity 2 matches Function2.
     */
    StorageImplFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final StoredCredentialsRepository create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        // SettingSync comes from StorageModule2's own entry, while NetworkClient is not registered
        // there and must come from another module loaded by the first request. Since the holder is
        // a singleton, both lookups run only once.
        return new StoredCredentialsRepository(scope.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(SettingSync.class), null, null));
    }
}
