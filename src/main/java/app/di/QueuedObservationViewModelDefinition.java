/*
 * Builds QueuedObservationViewModel for Koin around the QueuedObservationRepository found in the
 * invoking scope.
 */
package app.di;

import app.repository.QueuedObservationRepository;
import app.viewmodel.QueuedObservationViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link QueuedObservationViewModel}.
 */
final class QueuedObservationViewModelDefinition extends Lambda<QueuedObservationViewModel> implements Function2<Scope, ParametersHolder, QueuedObservationViewModel> {
   public static final QueuedObservationViewModelDefinition INSTANCE = new QueuedObservationViewModelDefinition();

   QueuedObservationViewModelDefinition() {
      super(2);
   }

   @Override
   public final QueuedObservationViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      // The call parameters are checked here but never read afterwards.
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      // QueuedObservationModule registers this as a factory and the repository as a singleton.
      // Each call therefore returns a new view model that shares the one cached repository.
      return new QueuedObservationViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null));
   }
}
