package app.di;

import app.dao.SettingSync;

import n5.p_2;

import o5.q_2;
import o5.r_2;

/**
 * Hands out the component's SettingSync instead of constructing one. Scope and params play no part
 * in the result.
 */
final class StorageProviderFactory extends r_2 implements p_2 {
    public static final StorageProviderFactory INSTANCE = new StorageProviderFactory();

    StorageProviderFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final SettingSync create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return AppComponentHolder.getComponent().getSettingSync();
    }
}
