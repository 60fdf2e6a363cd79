/*
 * Supplies the builder for the PendingItemDao singleton, reading it from the database returned by
 * TapestryDatabaseProvider.
 */
package app.di;

import app.dao.PendingItemDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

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
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The scope is not consulted. SyncModule2 caches the result, and FaultRepository receives
        // it through SyncRepositoryFactory.
        return TapestryDatabaseProvider.getDatabase().pendingItemDao();
    }
}
