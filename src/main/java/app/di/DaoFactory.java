package app.di;

import app.dao.AccountDao;
import app.repository.ReviewStatusRepository2;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds the ReviewStatusRepository2 singleton; its AccountDao is the one DatabaseModule declares
 * just before it.
 */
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
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        return new ReviewStatusRepository2((AccountDao) componentScope.c(Reflection.b(AccountDao.class), null, null));
    }
}
