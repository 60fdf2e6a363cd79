package app.di;

import app.comment.dao.ScheduleDao;

import app.days.repository.SleepLocationsRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the SleepLocationsRepository that CoreServicesModule2 registers with kind Singleton,
 * wrapping the ScheduleDao from the scope.
 */
final class WrapperSingletonFactory extends Lambda implements Function2 {
    public static final WrapperSingletonFactory INSTANCE = new WrapperSingletonFactory();

    WrapperSingletonFactory() {
        super(2);
    }

    /**
     * Arguments of any other type fail with ClassCastException.
     */
    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final SleepLocationsRepository create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        return new SleepLocationsRepository(scope.c(Reflection.getOrCreateKotlinClass(ScheduleDao.class), null, null));
    }
}
