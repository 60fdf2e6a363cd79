/*
 * Zero-argument function that, when invoked, asks Koin's root scope for an AssessmentTagsViewModel
 * with the stored qualifier and parameter supplier. ServiceLocator wraps it in a lazy delegate, so
 * the lookup runs once, on first access.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class ProfileProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public ProfileProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // The KClass is Koin's lookup key; a missing definition makes Koin throw.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AssessmentTagsViewModel.class), qualifier, parameters);
    }
}
