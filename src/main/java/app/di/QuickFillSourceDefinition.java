/*
 * Supplies a QuickFillSource by returning whatever QuickFillSourceHolder.getInstance() gives,
 * without building anything itself. Koin calls the untyped invoke, which casts its two arguments
 * and forwards them to create. The scope and parameters are only null-checked there and are not
 * otherwise read.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.valdelor.api.QuickFillSource;
import app.valdelor.api.QuickFillSourceHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class QuickFillSourceDefinition extends Lambda implements Function2 {
    public static final QuickFillSourceDefinition INSTANCE = new QuickFillSourceDefinition();

    QuickFillSourceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // A first argument that is not a Scope fails here with ClassCastException before create
        // runs.
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule: the care-diary quick-fill source that
     * QuickFillSourceHolder shares.
     */
    public final QuickFillSource create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return QuickFillSourceHolder.getInstance();
    }
}
