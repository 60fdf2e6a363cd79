package app.di;

import app.dao.DataSync;

import app.repository.ChildRepository;

import app.sync.NetworkApi;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds ChildRepository from NetworkApi and DataSync. DataSync is registered in SessionModule5
 * and NetworkApi in NetworkModule4, so both modules must be loaded.
 */
final class SessionManagerFactory extends r_2 implements p_2 {
    public static final SessionManagerFactory INSTANCE = new SessionManagerFactory();

    SessionManagerFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildRepository create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return new ChildRepository(scope.c(I_2.b(NetworkApi.class), null, null), scope.c(I_2.b(DataSync.class), null, null));
    }
}
