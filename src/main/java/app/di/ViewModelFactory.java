package app.di;

import app.days.repository.SleepLocationsRepository;

import app.locations.ViewModelHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a new ViewModelHolder around the SleepLocationsRepository from the scope.
 * CoreServicesModule2 registers it with kind Factory.
 */
final class ViewModelFactory extends Lambda implements Function2 {
    public static final ViewModelFactory INSTANCE = new ViewModelFactory();

    ViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ViewModelHolder create(w7.a_2 scope, t7.a_2 params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        return new ViewModelHolder(scope.c(Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, null));
    }
}
