package app.di;

import app.days.repository.DaysRepository;
import o5.I_2;
import o5.r_2;

/**
 * Fetches DaysRepository from the component, keyed by class. Qualifier and parameters pass through
 * unchanged, and ServiceContainer gives null.
 */
public final class DaysRepositoryResolver extends r_2 implements n5.a_2 {
    final m7.a_2 component;
    final u7.a_2 qualifier;
    final n5.a_2 parameters;

    public DaysRepositoryResolver(m7.a_2 component, u7.a_2 qualifier, n5.a_2 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object z() {
        m7.a_2 component = this.component;
        u7.a_2 qualifier = this.qualifier;
        n5.a_2 parameters = this.parameters;
        return component.a().d().b().c(I_2.b(DaysRepository.class), qualifier, parameters);
    }
}
