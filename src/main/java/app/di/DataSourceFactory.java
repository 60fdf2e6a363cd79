/*
 * Builds a SplitObservationViewModel for Koin by resolving AppPreferences, ObservationsRepository
 * and QueuedUpdatesRepo from the calling scope, in that constructor order. DataSourceModule
 * registers none of the three, so another loaded module must supply each one by the first request.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.assessment.AppPreferences;

import app.repository.ObservationsRepository;
import app.repository.QueuedUpdatesRepo;

import app.viewmodel3.SplitObservationViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DataSourceFactory extends Lambda implements Function2 {
    public static final DataSourceFactory INSTANCE = new DataSourceFactory();

    DataSourceFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final SplitObservationViewModel create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // Each get passes a null qualifier and null parameters, so it finds the unqualified
        // definition for that class; if one is missing, Koin fails at this point.
        return new SplitObservationViewModel(scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(ObservationsRepository.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null));
    }
}
