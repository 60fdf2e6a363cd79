/*
 * Zero-argument function that resolves a ChildViewModel from Koin's root scope every time it is
 * invoked, with the stored qualifier and parameter supplier. ServiceLocator uses it as a lazy
 * initializer, so the lookup runs once there.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class StorageProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public StorageProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // getOrCreateKotlinClass yields the KClass Koin keys on, and Koin throws if none is
        // defined.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ChildViewModel.class), qualifier, parameters);
    }
}
