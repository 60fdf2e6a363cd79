package app.di;

import app.dao.SettingSync;

import app.repository.StoredCredentialsRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds StoredCredentialsRepository from AppConfig and SettingSync, in that constructor order.
 * StorageModule2 registers SettingSync and this repository with kind Singleton.
 */
final class StorageImplFactory extends Lambda implements Function2 {
    public static final StorageImplFactory INSTANCE = new StorageImplFactory();

    StorageImplFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final StoredCredentialsRepository create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return new StoredCredentialsRepository(scope.c(Reflection.getOrCreateKotlinClass(AppConfig.class), null, null), scope.c(Reflection.getOrCreateKotlinClass(SettingSync.class), null, null));
    }
}
