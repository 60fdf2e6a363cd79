package app.di;

import app.dao.StaffListDao;

import app.repository.StaffListRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds StaffListRepository around the StaffListDao from the scope. RepositoryModule3 registers
 * both with kind Singleton, the DAO first.
 */
final class RepositoryImplFactory extends r_2 implements p_2 {
    public static final RepositoryImplFactory INSTANCE = new RepositoryImplFactory();

    RepositoryImplFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final StaffListRepository create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return new StaffListRepository(scope.c(I_2.b(StaffListDao.class), null, null));
    }
}
