package app.di;

import app.dao.UserReviewStatusDao;
import app.repository.ReviewStatusRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class RepositoryDefinition extends r_2 implements p_2 {
    public static final RepositoryDefinition INSTANCE = new RepositoryDefinition();

    RepositoryDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    /**
     * Builds the ReviewStatusRepository from a UserReviewStatusDao. This Singleton is the one that
     * ExportViewModel receives through PresenterDefinition.
     */
    public final ReviewStatusRepository create(w7.a_2 $this$single, t7.a_2 it) {
        q_2.e($this$single, "$this$single");
        q_2.e(it, "it");
        return new ReviewStatusRepository(
                (UserReviewStatusDao) $this$single.c(I_2.b(UserReviewStatusDao.class), null, null)
        );
    }
}
