/*
 * Zero-argument function that, on each invoke, resolves a ChildGroupsViewModel from Koin's root
 * scope using the stored qualifier and parameter supplier. ServiceLocator wraps it in a lazy
 * delegate, so the lookup happens only on first access.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class NetworkProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public NetworkProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
        // Arity 0, matching Function0.
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.component;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // The KClass is the lookup key; Koin throws if it has no definition for this type.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ChildGroupsViewModel.class), qualifier, parameters);
    }
}
