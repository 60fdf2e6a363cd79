/*
 * Builds RecentFiltersViewModel for Koin around the RecentFiltersRepository found in the invoking
 * scope.
 */
package app.di;

import app.repository.RecentFiltersRepository;
import app.viewmodel3.RecentFiltersViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link RecentFiltersViewModel}.
 */
final class RecentFiltersViewModelDefinition extends Lambda<RecentFiltersViewModel> implements Function2<Scope, ParametersHolder, RecentFiltersViewModel> {
   public static final RecentFiltersViewModelDefinition INSTANCE = new RecentFiltersViewModelDefinition();

   RecentFiltersViewModelDefinition() {
      super(2);
   }

   @Override
   public final RecentFiltersViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      // The call parameters pass this check but are never read, so lookup-time values change
      // nothing.
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      // The repository is resolved by class with no qualifier; whether each view model gets its
      // own repository depends on the kind under which the repository is registered.
      return new RecentFiltersViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(RecentFiltersRepository.class), null, null));
   }
}
