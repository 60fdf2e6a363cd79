package app.di;

import app.comment.dao.CommentDao;
import app.days.repository.CommentRepository;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Stateless builder for the CommentRepository singleton declared in AppModule2.
 */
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
        Intrinsics.e(componentScope, "$this$single");
        Intrinsics.e(parametersHolder, "it");
        // Lookup parameters are ignored; the CommentDao must be resolvable from the same scope.
        return new CommentRepository((CommentDao) componentScope.c(Reflection.b(CommentDao.class), null, null));
    }
}
