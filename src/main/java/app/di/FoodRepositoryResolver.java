package app.di;

import app.days.repository.FoodRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

/**
 * Fetches FoodRepository from the component by class. The lookup repeats on every z call because
 * nothing is cached here.
 */
public final class FoodRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final m7.a_2 component;
    final u7.a_2 qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public FoodRepositoryResolver(m7.a_2 component, u7.a_2 qualifier, kotlin.jvm.functions.Function0 parameters) {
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
        return component.a().d().b().c(Reflection.getOrCreateKotlinClass(FoodRepository.class), qualifier, parameters);
    }
}
