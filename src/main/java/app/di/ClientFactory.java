package app.di;

import app.dao.SeriesSync;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds the SeriesSync singleton from the shared database and resolves nothing from the scope.
 */
final class ClientFactory extends Lambda implements Function2 {
    public static final ClientFactory instance = new ClientFactory();

    ClientFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final SeriesSync create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        return DatabaseProvider.getDatabase().seriesSync();
    }
}
