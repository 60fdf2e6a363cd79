/*
 * Builds AvailableDrinksViewModel for Koin around the AvailableDrinksRepository found in the
 * invoking scope.
 */
package app.di;

import app.days.repository.AvailableDrinksRepository;
import app.drinks.AvailableDrinksViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link AvailableDrinksViewModel}.
 */
final class AvailableDrinksViewModelDefinition extends Lambda<AvailableDrinksViewModel> implements Function2<Scope, ParametersHolder, AvailableDrinksViewModel> {
   public static final AvailableDrinksViewModelDefinition INSTANCE = new AvailableDrinksViewModelDefinition();

   AvailableDrinksViewModelDefinition() {
      super(2);
   }

   @Override
   public final AvailableDrinksViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      // Neither argument is used beyond these null checks.
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      // AvailableDrinksModule registers this as a factory and the repository as a singleton. Each
      // call therefore yields a new view model that holds the same shared repository.
      return new AvailableDrinksViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class), null, null));
   }
}
