/*
 * Koin definition function that builds a ChildGroupsViewModel from the ChildGroupRepository
 * resolved in the scope without qualifier or parameters. SessionModule4 registers it with factory
 * kind, so each lookup yields a new view model over the shared repository singleton.
 */
package app.di;

import app.repository.ChildGroupRepository;

import app.viewmodel.ChildGroupsViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class LoginViewModelDefinition extends Lambda implements Function2 {
   public static final LoginViewModelDefinition INSTANCE = new LoginViewModelDefinition();

   LoginViewModelDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final ChildGroupsViewModel create(Scope $this$viewModel, ParametersHolder it) {
      return new ChildGroupsViewModel( $this$viewModel.get(Reflection.getOrCreateKotlinClass(ChildGroupRepository.class), null, null));
   }
}
