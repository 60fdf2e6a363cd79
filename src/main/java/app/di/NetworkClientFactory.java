package app.di;

import app.sync.NetworkApi;
import app.sync.NetworkApiProvider;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Returns NetworkApiProvider.getInstance() rather than constructing one. Scope and params play no
 * part in the result.
 */
final class NetworkClientFactory extends Lambda implements Function2 {
    public static final NetworkClientFactory INSTANCE = new NetworkClientFactory();

    NetworkClientFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final NetworkApi create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return NetworkApiProvider.getInstance();
    }
}
