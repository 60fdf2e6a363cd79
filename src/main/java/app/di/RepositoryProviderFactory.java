/*
 * Koin definition body for StaffListDao that takes the DAO from the database returned by
 * TapestryDatabaseProvider.getDatabase(). RepositoryModule3 holds it in a SingleInstanceFactory,
 * so it runs on the first StaffListDao request only.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.StaffListDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RepositoryProviderFactory extends Lambda implements Function2 {
    public static final RepositoryProviderFactory INSTANCE = new RepositoryProviderFactory();

    RepositoryProviderFactory() {
        // Arity 2 to match the scope and parameters of Function2.
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final StaffListDao create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return TapestryDatabaseProvider.getDatabase().staffListDao();
    }
}
