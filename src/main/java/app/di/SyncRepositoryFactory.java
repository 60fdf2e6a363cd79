package app.di;

import app.sync.ApiService;
import app.dao.PendingItemDao;
import app.repository.FaultRepository;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds the FaultRepository singleton that SyncModule2 declares.
 */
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
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        // Lookup parameters are ignored. ApiService is not declared in SyncModule2, so a module
        // loaded alongside it must supply ApiService.
        return new FaultRepository((ApiService) componentScope.c(Reflection.b(ApiService.class), null, null), (PendingItemDao) componentScope.c(Reflection.b(PendingItemDao.class), null, null));
    }
}
