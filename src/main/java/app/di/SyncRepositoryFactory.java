/*
 * Supplies the builder for the FaultRepository singleton, combining an ApiService and the
 * PendingItemDao resolved from the requesting scope.
 */
package app.di;

import app.sync.ApiService;
import app.dao.PendingItemDao;
import app.repository.FaultRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SyncRepositoryFactory extends Lambda implements Function2 {
    public static final SyncRepositoryFactory instance = new SyncRepositoryFactory();

    SyncRepositoryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final FaultRepository create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // PendingItemDao comes from SyncModule2 via PreferencesFactory. SyncModule2 does not
        // declare ApiService, so another loaded module must provide it or this get fails and the
        // repository is not created.
        return new FaultRepository((ApiService) componentScope.get(Reflection.getOrCreateKotlinClass(ApiService.class), null, null), (PendingItemDao) componentScope.get(Reflection.getOrCreateKotlinClass(PendingItemDao.class), null, null));
    }
}
