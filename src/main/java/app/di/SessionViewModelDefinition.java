/*
 * Koin definition function that builds a SessionViewModel around the SessionRepository resolved
 * from the scope with no qualifier or parameters. RepositoryModule2 registers it with factory
 * kind, so each lookup creates a new view model over the same repository singleton.
 */
package app.di;

import app.viewmodel.SessionViewModel;

import app.repository.SessionRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SessionViewModelDefinition extends Lambda implements Function2 {
   public static final SessionViewModelDefinition INSTANCE = new SessionViewModelDefinition();

   SessionViewModelDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final SessionViewModel create(Scope $this$viewModel, ParametersHolder it) {
      return new SessionViewModel( $this$viewModel.get(Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null));
   }
}
