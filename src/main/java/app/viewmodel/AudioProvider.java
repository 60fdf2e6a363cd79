/*
 * Zero-argument function that, when invoked, asks Koin's root scope for a CredentialViewModel
 * using the stored qualifier and parameter supplier. ServiceLocator passes it to a lazy delegate,
 * which calls it once on first access.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class AudioProvider extends Lambda implements Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public AudioProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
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
        // getOrCreateKotlinClass turns the Java class into the KClass Koin keys definitions by; a
        // missing definition makes Koin throw.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(CredentialViewModel.class), qualifier, parameters);
    }
}
