package app.di;

import app.repository.QueuedUpdatesRepo;
import app.viewmodel.QueuedUpdateViewModel;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin view model definition that builds the {@link QueuedUpdateViewModel}.
 */
final class QueuedUpdateViewModelDefinition extends Lambda implements Function2<Scope, ParametersHolder, QueuedUpdateViewModel> {
   public static final QueuedUpdateViewModelDefinition INSTANCE = new QueuedUpdateViewModelDefinition();

   QueuedUpdateViewModelDefinition() {
      super(2);
   }

   @Override
   public final QueuedUpdateViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      return new QueuedUpdateViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null));
   }
}
