/*
 * Koin definition body that builds an OperationUploader. The untyped invoke casts its two
 * arguments to Scope and ParametersHolder and hands them to create, which checks both for null and
 * resolves the OperationsSource from the scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.days.repository.OperationUploader;
import app.valdelor.api.OperationsSource;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CacheServiceDefinition extends Lambda implements Function2 {
    public static final CacheServiceDefinition INSTANCE = new CacheServiceDefinition();

    CacheServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // An argument of another type fails here with ClassCastException.
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule, over the OperationsSource registered there.
     */
    public final OperationUploader create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The lookup is by type alone, with no qualifier or parameters, and throws if no
        // OperationsSource definition is loaded.
        return new OperationUploader(
                (OperationsSource) $this$single.get(Reflection.getOrCreateKotlinClass(OperationsSource.class), null, null)
        );
    }
}
