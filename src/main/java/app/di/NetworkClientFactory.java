package app.di;

import app.sync.NetworkApi;
import app.sync.NetworkApiProvider;

import n5.p_2;

import o5.q_2;
import o5.r_2;

/**
 * Returns NetworkApiProvider.getInstance() rather than constructing one. Scope and params play no
 * part in the result.
 */
final class NetworkClientFactory extends r_2 implements p_2 {
    public static final NetworkClientFactory INSTANCE = new NetworkClientFactory();

    NetworkClientFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final NetworkApi create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return NetworkApiProvider.getInstance();
    }
}
