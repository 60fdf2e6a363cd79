/*
 * Builds the StaffListRepository singleton for RepositoryModule3 by resolving StaffListDao from
 * the scope, which that module registers through RepositoryProviderFactory.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.StaffListDao;

import app.repository.StaffListRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RepositoryImplFactory extends Lambda implements Function2 {
    public static final RepositoryImplFactory INSTANCE = new RepositoryImplFactory();

    RepositoryImplFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final StaffListRepository create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        // The DAO lookup happens on the first request only, because the SingleInstanceFactory
        // holding this body caches the repository it returns.
        return new StaffListRepository(scope.get(Reflection.getOrCreateKotlinClass(StaffListDao.class), null, null));
    }
}
