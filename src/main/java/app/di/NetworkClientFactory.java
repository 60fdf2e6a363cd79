/*
 * Koin definition body for NetworkApi that returns whatever NetworkApiProvider.getInstance()
 * gives, ignoring the scope and parameters after their null checks.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.sync.NetworkApi;
import app.sync.NetworkApiProvider;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkClientFactory extends Lambda implements Function2 {
    public static final NetworkClientFactory INSTANCE = new NetworkClientFactory();

    NetworkClientFactory() {
        // Arity 2 matches Function2.
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final NetworkApi create(Scope scope, ParametersHolder params) {
        // These checks throw if Koin passes null; the string only labels the parameter in the
        // message.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return NetworkApiProvider.getInstance();
    }
}
