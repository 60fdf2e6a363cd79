/*
 * Supplies the Koin builder for the ReviewStatusRepository2 singleton, wrapping the AccountDao
 * resolved from the requesting scope.
 */
package app.di;

import app.dao.AccountDao;
import app.repository.ReviewStatusRepository2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class DaoFactory extends Lambda implements Function2 {
    public static final DaoFactory instance = new DaoFactory();

    DaoFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ReviewStatusRepository2 create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // DatabaseModule registers AccountDao as a singleton through DatabaseFactory, so this
        // repository receives the same DAO instance as any other consumer. The parameters holder
        // is checked but ignored.
        return new ReviewStatusRepository2((AccountDao) componentScope.get(Reflection.getOrCreateKotlinClass(AccountDao.class), null, null));
    }
}
