package app.di;

import app.dao.StaffListDao;

import n5.p_2;

import o5.q_2;
import o5.r_2;

/**
 * Hands out the component's StaffListDao instead of constructing one. Scope and params play no
 * part in the result.
 */
final class RepositoryProviderFactory extends r_2 implements p_2 {
    public static final RepositoryProviderFactory INSTANCE = new RepositoryProviderFactory();

    RepositoryProviderFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final StaffListDao create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return AppComponentHolder.getComponent().getStaffListDao();
    }
}
