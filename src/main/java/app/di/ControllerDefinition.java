/*
 * Koin definition function that creates a ChildFiltersViewModel around the ChildFilterRepository
 * resolved from the scope. GatewayModule registers it with factory kind, so each request yields a
 * new view model, while the repository, a singleton there, is shared across them.
 */
package app.di;

import app.repository.ChildFilterRepository;

import app.viewmodel.ChildFiltersViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ControllerDefinition extends Lambda implements Function2 {
   public static final ControllerDefinition INSTANCE = new ControllerDefinition();

   ControllerDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final ChildFiltersViewModel create(Scope $this$viewModel, ParametersHolder it) {
      return new ChildFiltersViewModel( $this$viewModel.get(Reflection.getOrCreateKotlinClass(ChildFilterRepository.class), null, null));
   }
}
