package app.di;

import app.days.repository.DrinkRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves DrinkRepository through the component by class. Qualifier and parameters go through
 * unchanged; ServiceContainer sets both to null.
 */
public final class DrinkRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final m7.a_2 component;
    final u7.a_2 qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public DrinkRepositoryResolver(m7.a_2 component, u7.a_2 qualifier, kotlin.jvm.functions.Function0 parameters) {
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
        return component.a().d().b().c(Reflection.getOrCreateKotlinClass(DrinkRepository.class), qualifier, parameters);
    }
}
