/*
 * Defers a Koin root-scope lookup of SessionRepository until invoke, so ServiceContainer can place
 * it behind a lazy delegate. The constructor stores the component, qualifier and parameter
 * supplier unchanged.
 */
package app.di;

import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

import app.repository.SessionRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

public final class SessionRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public SessionRepositoryResolver(KoinComponent component, Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        Qualifier qualifier = this.qualifier;
        kotlin.jvm.functions.Function0 parameters = this.parameters;
        // The answer is returned as Object, and the sessions helper in ServiceContainer does the
        // cast.
        return component.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(SessionRepository.class), qualifier, parameters);
    }
}
