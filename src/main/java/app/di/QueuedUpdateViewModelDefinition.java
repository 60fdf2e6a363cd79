/*
 * Builds QueuedUpdateViewModel for Koin around the QueuedUpdatesRepo found in the invoking scope.
 */
package app.di;

import app.repository.QueuedUpdatesRepo;
import app.viewmodel.QueuedUpdateViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link QueuedUpdateViewModel}.
 */
final class QueuedUpdateViewModelDefinition extends Lambda<QueuedUpdateViewModel> implements Function2<Scope, ParametersHolder, QueuedUpdateViewModel> {
   public static final QueuedUpdateViewModelDefinition INSTANCE = new QueuedUpdateViewModelDefinition();

   QueuedUpdateViewModelDefinition() {
      super(2);
   }

   @Override
   public final QueuedUpdateViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      // Both arguments must be non-null, but only the scope is used afterwards.
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      // QueuedUpdatesModule registers this as a factory and the repository as a singleton, so each
      // new view model wraps the same repository.
      return new QueuedUpdateViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null));
   }
}
