package app.di;

import app.days.repository.EntryRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

/**
 * Fetches EntryRepository from the component by class. This class keeps no result, so every z call
 * repeats the lookup.
 */
public final class EntryRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final m7.a_2 component;
    final u7.a_2 qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public EntryRepositoryResolver(m7.a_2 component, u7.a_2 qualifier, kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        m7.a_2 component = this.component;
        u7.a_2 qualifier = this.qualifier;
        kotlin.jvm.functions.Function0 parameters = this.parameters;
        return component.a().d().b().c(Reflection.getOrCreateKotlinClass(EntryRepository.class), qualifier, parameters);
    }
}
