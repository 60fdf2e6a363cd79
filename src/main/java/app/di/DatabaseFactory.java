/*
 * Supplies the builder for the AccountDao singleton, obtained from the database returned by
 * TapestryDatabaseProvider rather than from other Koin definitions.
 */
package app.di;

import app.dao.AccountDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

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
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // DatabaseModule registers this as a singleton, so the accessor is called once per Koin
        // container and the returned DAO is cached.
        return TapestryDatabaseProvider.getDatabase().accountDao();
    }
}
