/*
 * Zero-argument function that asks Koin's root scope for a SessionViewModel each time it is
 * invoked, using the stored qualifier and parameter supplier. ServiceLocator hands it to a lazy
 * delegate, so the lookup happens once.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class ThemeProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public ThemeProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // A null qualifier selects the unqualified definition; Koin throws when none is
        // registered.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(SessionViewModel.class), qualifier, parameters);
    }
}
