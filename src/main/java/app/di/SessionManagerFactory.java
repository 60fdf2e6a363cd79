/*
 * Builds the ChildRepository singleton for SessionModule5 from NetworkApi and DataSync, in that
 * constructor order.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.DataSync;

import app.repository.ChildRepository;

import app.sync.NetworkApi;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SessionManagerFactory extends Lambda implements Function2 {
    public static final SessionManagerFactory INSTANCE = new SessionManagerFactory();

    SessionManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ChildRepository create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        // DataSync comes from SessionModule5 itself, but NetworkApi is not registered there. A
        // module such as NetworkModule4 must be loaded by the first ChildRepository request, or
        // this lookup fails.
        return new ChildRepository(scope.get(Reflection.getOrCreateKotlinClass(NetworkApi.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(DataSync.class), null, null));
    }
}
