/*
 * Zero-argument function that, each time it is invoked, resolves a QueuedObservationViewModel from
 * Koin's root scope with the stored qualifier and parameter supplier. ServiceLocator wraps it in a
 * lazy delegate, so the lookup happens on first access.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class SearchProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public SearchProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // A null qualifier selects the unqualified definition, and Koin throws if this type has
        // none.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(QueuedObservationViewModel.class), qualifier, parameters);
    }
}
