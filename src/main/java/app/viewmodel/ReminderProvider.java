/*
 * Zero-argument function that resolves a QueuedUpdateViewModel from Koin's root scope on every
 * invoke, using the stored qualifier and parameter supplier. ServiceLocator hands it to a lazy
 * delegate, so there it is called only once.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class ReminderProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public ReminderProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // getOrCreateKotlinClass gives the KClass used as the key, and Koin throws if no
        // definition matches.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(QueuedUpdateViewModel.class), qualifier, parameters);
    }
}
