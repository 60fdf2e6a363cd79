/*
 * Builds the SleepLocationsRepository singleton for CoreServicesModule2 from the ScheduleDao that
 * the same module registers.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.comment.dao.ScheduleDao;

import app.days.repository.SleepLocationsRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WrapperSingletonFactory extends Lambda implements Function2 {
    public static final WrapperSingletonFactory INSTANCE = new WrapperSingletonFactory();

    WrapperSingletonFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final SleepLocationsRepository create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        // Because the holder is a SingleInstanceFactory, this ScheduleDao lookup and the
        // construction run only on the first repository request, or at start when the module sets
        // createdAtStart.
        return new SleepLocationsRepository(scope.get(Reflection.getOrCreateKotlinClass(ScheduleDao.class), null, null));
    }
}
