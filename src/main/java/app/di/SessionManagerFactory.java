package app.di;

import app.dao.DataSync;

import app.repository.ChildRepository;

import app.sync.NetworkApi;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds ChildRepository from NetworkApi and DataSync. DataSync is registered in SessionModule5
 * and NetworkApi in NetworkModule4, so both modules must be loaded.
 */
final class SessionManagerFactory extends Lambda implements Function2 {
    public static final SessionManagerFactory INSTANCE = new SessionManagerFactory();

    SessionManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ChildRepository create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return new ChildRepository(scope.c(Reflection.getOrCreateKotlinClass(NetworkApi.class), null, null), scope.c(Reflection.getOrCreateKotlinClass(DataSync.class), null, null));
    }
}
