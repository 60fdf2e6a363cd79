/*
 * Builds a new ViewModelHolder for each Koin request around the SleepLocationsRepository resolved
 * from the scope, which CoreServicesModule2 registers as a singleton.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.days.repository.SleepLocationsRepository;

import app.locations.ViewModelHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewModelFactory extends Lambda implements Function2 {
    public static final ViewModelFactory INSTANCE = new ViewModelFactory();

    ViewModelFactory() {
        // Arity 2 matches Function2.
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ViewModelHolder create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // The first request also builds that repository, and through WrapperSingletonFactory its
        // ScheduleDao; later requests reuse both.
        return new ViewModelHolder(scope.get(Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, null));
    }
}
