package app.di;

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
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    /**
     * Builds the ReviewStatusRepository from a UserReviewStatusDao. This Singleton is the one that
     * ExportViewModel receives through PresenterDefinition.
     */
    public final ReviewStatusRepository create(w7.a_2 $this$single, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ReviewStatusRepository(
                (UserReviewStatusDao) $this$single.c(Reflection.getOrCreateKotlinClass(UserReviewStatusDao.class), null, null)
        );
    }
}
