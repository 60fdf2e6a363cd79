/*
 * Builds a SleepChecklistViewModel from five dependencies resolved out of the calling scope: the
 * entry, child, sleep-care-state and sleep-location repositories plus AppPreferences. invoke casts
 * Koin's untyped arguments and forwards them to create. create neither null-checks its arguments
 * nor reads the parameters holder. The EntryRepository here comes from app.days.repository.
 */
package app.di;

import app.repository.ChildRepository;

import app.days.repository.EntryRepository;
import app.days.repository.SleepCareStatesRepository;
import app.days.repository.SleepLocationsRepository;

import app.accident.SleepChecklistViewModel;

import app.assessment.AppPreferences;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SleepChecklistViewModelDefinition extends Lambda implements Function2 {
   public static final SleepChecklistViewModelDefinition INSTANCE = new SleepChecklistViewModelDefinition();

   SleepChecklistViewModelDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   /**
    * Argument order must follow the constructor: EntryRepository, ChildRepository,
    * SleepCareStatesRepository, SleepLocationsRepository, AppPreferences. This runs on every
    * request, while SleepCareStatesRepository stays the shared single from ListModule2.
    */
   public final SleepChecklistViewModel create(Scope $this$viewModel, ParametersHolder it) {
      // The lookups run left to right, one per constructor argument, each with no qualifier or
      // parameters, so every type must have a default binding. If one is missing, Koin throws at
      // that get and the view model is not built.
      return new SleepChecklistViewModel( $this$viewModel.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(SleepCareStatesRepository.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null));
   }
}
