package app.di;

import app.repository.QueuedObservationRepository;
import app.viewmodel.QueuedObservationViewModel;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin view model definition that builds the {@link QueuedObservationViewModel}.
 */
final class QueuedObservationViewModelDefinition extends Lambda implements Function2<Scope, ParametersHolder, QueuedObservationViewModel> {
   public static final QueuedObservationViewModelDefinition INSTANCE = new QueuedObservationViewModelDefinition();

   QueuedObservationViewModelDefinition() {
      super(2);
   }

   @Override
   public final QueuedObservationViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      return new QueuedObservationViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null));
   }
}
