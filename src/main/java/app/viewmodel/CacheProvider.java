/*
 * Zero-argument function that, on each invoke, asks Koin's root scope for a ChildFiltersViewModel
 * with the stored qualifier and parameter supplier. ServiceLocator wraps it in a lazy delegate, so
 * it runs on the first getter call and not again.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class CacheProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public CacheProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
        // Arity 0 matches Function0.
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
        // A null qualifier and supplier pick the unqualified definition with no parameters; Koin
        // throws if that type is not registered.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ChildFiltersViewModel.class), qualifier, parameters);
    }
}
