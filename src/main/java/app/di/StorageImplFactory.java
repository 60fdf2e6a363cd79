package app.di;

import app.dao.SettingSync;

import app.repository.StoredCredentialsRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds StoredCredentialsRepository from AppConfig and SettingSync, in that constructor order.
 * StorageModule2 registers SettingSync and this repository with kind Singleton.
 */
final class StorageImplFactory extends r_2 implements p_2 {
    public static final StorageImplFactory INSTANCE = new StorageImplFactory();

    StorageImplFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final StoredCredentialsRepository create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return new StoredCredentialsRepository(scope.c(I_2.b(AppConfig.class), null, null), scope.c(I_2.b(SettingSync.class), null, null));
    }
}
