/*
 * Gives ServiceContainer a deferred way to obtain EventRepository. Constructing this object only
 * keeps its three arguments, and only invoke reaches into Koin's root scope.
 */
package app.di;

import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

import app.repository.EventRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

/**
 * Fetches EventRepository from the component by class. The lookup runs anew on every invoke call; this
 * class keeps no result.
 */
public final class EventRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public EventRepositoryResolver(KoinComponent component, Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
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
        // The root scope is queried with the stored qualifier and parameters. The answer flows
        // back as a plain Object to the lazy delegate running this function.
        return component.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(EventRepository.class), qualifier, parameters);
    }
}
