package app.di;

import app.days.repository.AvailableDrinksRepository;
import app.drinks.AvailableDrinksViewModel;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin view model definition that builds the {@link AvailableDrinksViewModel}.
 */
final class AvailableDrinksViewModelDefinition extends Lambda implements Function2<Scope, ParametersHolder, AvailableDrinksViewModel> {
   public static final AvailableDrinksViewModelDefinition INSTANCE = new AvailableDrinksViewModelDefinition();

   AvailableDrinksViewModelDefinition() {
      super(2);
   }

   @Override
   public final AvailableDrinksViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      return new AvailableDrinksViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class), null, null));
   }
}
