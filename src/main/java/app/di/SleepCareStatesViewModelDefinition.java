/*
 * Makes a SleepCareStatesViewModel by resolving a SleepCareStatesRepository from the scope passed
 * in and handing it to the constructor. invoke casts Koin's untyped arguments and calls create.
 * create makes no null check and does not read the parameters holder.
 */
package app.di;

import app.days.repository.SleepCareStatesRepository;

import app.days.viewmodel.SleepCareStatesViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SleepCareStatesViewModelDefinition extends Lambda implements Function2 {
   public static final SleepCareStatesViewModelDefinition INSTANCE = new SleepCareStatesViewModelDefinition();

   SleepCareStatesViewModelDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   /**
    * A new SleepCareStatesViewModel is made per request, each over the same
    * SleepCareStatesRepository single, which SleepChecklistViewModel also shares.
    */
   public final SleepCareStatesViewModel create(Scope $this$viewModel, ParametersHolder it) {
      // No qualifier and no parameters are given, so the unnamed SleepCareStatesRepository binding
      // is the one resolved.
      return new SleepCareStatesViewModel( $this$viewModel.get(Reflection.getOrCreateKotlinClass(SleepCareStatesRepository.class), null, null));
   }
}
