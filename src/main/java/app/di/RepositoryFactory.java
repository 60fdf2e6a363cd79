/*
 * Supplies the builder for the CommentRepository singleton, wrapping the CommentDao resolved from
 * the requesting scope.
 */
package app.di;

import app.comment.dao.CommentDao;
import app.days.repository.CommentRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class RepositoryFactory extends Lambda implements Function2 {
    public static final RepositoryFactory instance = new RepositoryFactory();

    RepositoryFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final CommentRepository create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // CommentDao is the AppModule2 singleton made by AuthProviderFactory. This builder runs
        // once per container, so all CommentViewModel instances share both the repository and its
        // DAO.
        return new CommentRepository((CommentDao) componentScope.get(Reflection.getOrCreateKotlinClass(CommentDao.class), null, null));
    }
}
