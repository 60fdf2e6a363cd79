package app.di;

import app.days.repository.SleepLocationsRepository;

import app.locations.ViewModelHolder;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds a new ViewModelHolder around the SleepLocationsRepository from the scope.
 * CoreServicesModule2 registers it with kind Factory.
 */
final class ViewModelFactory extends r_2 implements p_2 {
    public static final ViewModelFactory INSTANCE = new ViewModelFactory();

    ViewModelFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final ViewModelHolder create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        return new ViewModelHolder(scope.c(I_2.b(SleepLocationsRepository.class), null, null));
    }
}
