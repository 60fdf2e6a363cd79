/*
 * Zero-argument function that asks Koin's root scope for a NotificationViewModel on each invoke,
 * passing the stored qualifier and parameter supplier. ServiceLocator wraps it in a lazy delegate,
 * so there it runs just once.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class HistoryProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public HistoryProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // A null qualifier selects the unqualified definition; Koin throws if no
        // NotificationViewModel definition exists.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(NotificationViewModel.class), qualifier, parameters);
    }
}
