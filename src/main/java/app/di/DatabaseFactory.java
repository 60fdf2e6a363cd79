package app.di;

import app.dao.AccountDao;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds the AccountDao singleton from the shared database and resolves nothing from the scope.
 */
final class DatabaseFactory extends Lambda implements Function2 {
    public static final DatabaseFactory instance = new DatabaseFactory();

    DatabaseFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final AccountDao create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        return DatabaseProvider.getDatabase().accountDao();
    }
}
