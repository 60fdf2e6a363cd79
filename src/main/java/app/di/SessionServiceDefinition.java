/*
 * Hands Koin the OperationsSource that OperationsSourceHolder.getInstance() returns, without
 * creating a new one. invoke receives Koin's untyped scope and parameters, casts them and calls
 * create, which null-checks both but uses neither.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.valdelor.api.OperationsSource;
import app.valdelor.api.OperationsSourceHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SessionServiceDefinition extends Lambda implements Function2 {
    public static final SessionServiceDefinition INSTANCE = new SessionServiceDefinition();

    SessionServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // A wrongly typed argument throws ClassCastException at this cast, before create is
        // reached.
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule: the care-diary operations source that
     * OperationsSourceHolder shares.
     */
    public final OperationsSource create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return OperationsSourceHolder.getInstance();
    }
}
