/*
 * Zero-argument function that resolves an AssessmentStylesViewModel from Koin's root scope each
 * time it is invoked, with the stored qualifier and parameter supplier. ServiceLocator uses it as
 * a lazy initializer, so the lookup happens there just once.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class AuthProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public AuthProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // The KClass is the lookup key, and Koin throws if no definition for it exists.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AssessmentStylesViewModel.class), qualifier, parameters);
    }
}
