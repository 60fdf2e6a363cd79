package app.di;

import app.dao.SeriesSync;
import app.repository.DraftObservationRepository;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds the DraftObservationRepository singleton. NetworkClient is not declared in
 * NetworkModule5, so another loaded module must supply it.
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
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        return new DraftObservationRepository((NetworkClient) componentScope.c(Reflection.b(NetworkClient.class), null, null), (SeriesSync) componentScope.c(Reflection.b(SeriesSync.class), null, null));
    }
}
