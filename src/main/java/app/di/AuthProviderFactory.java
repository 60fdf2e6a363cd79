/*
 * Supplies the CommentDao as a Koin definition body. invoke casts the scope and parameter holder,
 * then create returns the DAO from the database that TapestryDatabaseProvider.getDatabase() gives.
 * Neither argument is used beyond its null check.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.comment.dao.CommentDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AuthProviderFactory extends Lambda implements Function2 {
    public static final AuthProviderFactory INSTANCE = new AuthProviderFactory();

    AuthProviderFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final CommentDao create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return TapestryDatabaseProvider.getDatabase().commentDao();
    }
}
