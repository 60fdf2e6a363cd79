/*
 * Supplies the Koin definition function for RepositoryModule's ReviewStatusRepository singleton,
 * wrapping a UserReviewStatusDao resolved from the calling scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.UserReviewStatusDao;
import app.repository.ReviewStatusRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RepositoryDefinition extends Lambda implements Function2 {
    public static final RepositoryDefinition INSTANCE = new RepositoryDefinition();

    RepositoryDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * UserReviewStatusDao is looked up without a qualifier, so it must be registered by type in a
     * loaded module. Because the entry is a Singleton, the DAO is resolved only when the
     * repository is first built.
     */
    public final ReviewStatusRepository create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ReviewStatusRepository(
                (UserReviewStatusDao) $this$single.get(Reflection.getOrCreateKotlinClass(UserReviewStatusDao.class), null, null)
        );
    }
}
