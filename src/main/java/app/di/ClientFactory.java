/*
 * Supplies the singleton builder for SeriesSync, taking it from the database object returned by
 * TapestryDatabaseProvider rather than from the Koin scope.
 */
package app.di;

import app.dao.SeriesSync;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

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
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The scope and the parameters are checked for null but not read. The result is whatever
        // the database's seriesSync accessor returns.
        return TapestryDatabaseProvider.getDatabase().seriesSync();
    }
}
