package app.di;

import app.dao.PendingItemDao;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds the PendingItemDao singleton straight from the shared database and resolves nothing from
 * the scope.
 */
final class PreferencesFactory extends Lambda implements Function2 {
    public static final PreferencesFactory instance = new PreferencesFactory();

    PreferencesFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final PendingItemDao create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        return DatabaseProvider.getDatabase().pendingItemDao();
    }
}
