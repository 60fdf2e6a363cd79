/*
 * Supplies the Koin builder for DraftObservationRepository. Koin calls invoke with the resolving
 * scope and the call parameters, and create builds the repository from the NetworkClient and
 * SeriesSync found in that scope.
 */
package app.di;

import app.dao.SeriesSync;
import app.repository.DraftObservationRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Extending Lambda with arity 2 lets a BeanDefinition call this object as its two-argument
 * definition function.
 */
final class ApiRepositoryFactory extends Lambda implements Function2 {
    public static final ApiRepositoryFactory instance = new ApiRepositoryFactory();

    ApiRepositoryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final DraftObservationRepository create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Both dependencies are fetched by type, with no qualifier and no parameters.
        // NetworkModule5 registers this builder as a singleton, so it runs at most once per Koin
        // container. NetworkModule5 does not declare NetworkClient, so another loaded module must
        // provide it or this get call fails.
        return new DraftObservationRepository((NetworkClient) componentScope.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null), (SeriesSync) componentScope.get(Reflection.getOrCreateKotlinClass(SeriesSync.class), null, null));
    }
}
