/*
 * Supplies the builder for the DatabaseRepository singleton, handing the whole database object
 * from TapestryDatabaseProvider to its constructor.
 */
package app.di;

import app.repository.DatabaseRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SettingsStoreFactory extends Lambda implements Function2 {
    public static final SettingsStoreFactory instance = new SettingsStoreFactory();

    SettingsStoreFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final DatabaseRepository create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Unlike the DAO builders, this passes the database itself rather than the result of one
        // accessor. The scope and the parameters are not read.
        return new DatabaseRepository(TapestryDatabaseProvider.getDatabase());
    }
}
