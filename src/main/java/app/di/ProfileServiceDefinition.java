/*
 * Koin definition body that builds an AttentionRepository. The untyped invoke casts its arguments
 * to Scope and ParametersHolder and passes them to create, which null-checks both and resolves
 * QuickFillSource from the scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.days.repository.AttentionRepository;
import app.valdelor.api.QuickFillSource;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ProfileServiceDefinition extends Lambda implements Function2 {
    public static final ProfileServiceDefinition INSTANCE = new ProfileServiceDefinition();

    ProfileServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule, over the QuickFillSource registered there.
     */
    public final AttentionRepository create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolved by type alone; the get throws if no QuickFillSource definition is loaded, and a
        // new repository wraps whatever instance it yields.
        return new AttentionRepository(
                (QuickFillSource) $this$single.get(Reflection.getOrCreateKotlinClass(QuickFillSource.class), null, null)
        );
    }
}
