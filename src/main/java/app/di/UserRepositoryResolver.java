package app.di;

import app.repository.UserRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves UserRepository from the component by class. Qualifier and parameters are forwarded as
 * given; ServiceContainer passes null.
 */
public final class UserRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final m7.a_2 component;
    final u7.a_2 qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public UserRepositoryResolver(m7.a_2 component, u7.a_2 qualifier, kotlin.jvm.functions.Function0 parameters) {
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
        return component.a().d().b().c(Reflection.getOrCreateKotlinClass(UserRepository.class), qualifier, parameters);
    }
}
