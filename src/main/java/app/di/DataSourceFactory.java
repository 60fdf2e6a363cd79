package app.di;

import app.assessment.AppPreferences;

import app.repository.ObservationsRepository;
import app.repository.QueuedUpdatesRepo;

import app.viewmodel3.SplitObservationViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Builds a SplitObservationViewModel from three scope entries: AppPreferences,
 * ObservationsRepository and QueuedUpdatesRepo, passed in that order. DataSourceModule registers
 * it with kind Factory.
 */
final class DataSourceFactory extends r_2 implements p_2 {
    public static final DataSourceFactory INSTANCE = new DataSourceFactory();

    DataSourceFactory() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object params) {
        return create((w7.a_2) scope, (t7.a_2) params);
    }

    public final SplitObservationViewModel create(w7.a_2 scope, t7.a_2 params) {
        q_2.e(scope, "$this$viewModel");
        q_2.e(params, "it");
        return new SplitObservationViewModel(scope.c(I_2.b(AppPreferences.class), null, null), scope.c(I_2.b(ObservationsRepository.class), null, null), scope.c(I_2.b(QueuedUpdatesRepo.class), null, null));
    }
}
