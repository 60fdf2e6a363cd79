package app.di;

import app.comment.dao.ScheduleDao;

import app.days.repository.SleepLocationsRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds the SleepLocationsRepository that CoreServicesModule2 registers with kind Singleton,
 * wrapping the ScheduleDao from the scope.
 */
final class WrapperSingletonFactory extends r_2 implements p_2 {
    public static final WrapperSingletonFactory INSTANCE = new WrapperSingletonFactory();

    WrapperSingletonFactory() {
        super(2);
    }

    /**
     * Arguments of any other type fail with ClassCastException.
     */
    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final SleepLocationsRepository create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$single");
        q_2.e(params, "it");
        return new SleepLocationsRepository(scope.c(I_2.b(ScheduleDao.class), null, null));
    }
}
