/*
 * Builds a new AccidentViewModel2 each time Koin runs the factory registered for it. invoke casts
 * Koin's scope and parameters arguments and passes them to createViewModel. That method resolves
 * four dependencies from the scope by class alone and hands them to the constructor.
 */
package app.di;

import app.accident.AccidentViewModel2;
import app.assessment.AppPreferences;
import app.days.repository.DaysRepository;
import app.days.repository.EntryRepository;
import app.repository.ChildRepository;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function2;

final class TapestryViewModelDefinition extends Lambda implements Function2 {
   public static final TapestryViewModelDefinition INSTANCE = new TapestryViewModelDefinition();

   TapestryViewModelDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.createViewModel((Scope)scope, (ParametersHolder)parameters);
   }

   public final AccidentViewModel2 createViewModel(Scope scope, ParametersHolder parameters) {
      // Fails fast if Koin passes a null scope or a null parameters holder.
      Intrinsics.checkNotNullParameter(scope, "\u0024this\u0024viewModel");
      Intrinsics.checkNotNullParameter(parameters, "it");
      // Each get looks up its type with no qualifier and no parameters. So AppPreferences,
      // EntryRepository, DaysRepository and ChildRepository each need an unqualified definition
      // reachable from this scope, or Koin throws before the view model exists. Arguments follow
      // the constructor's order.
      return new AccidentViewModel2((AppPreferences)scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
              (EntryRepository)scope.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null),
              (DaysRepository)scope.get(Reflection.getOrCreateKotlinClass(DaysRepository.class), null, null),
              (ChildRepository)scope.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null));
   }
}
