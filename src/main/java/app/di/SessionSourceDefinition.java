/*
 * Koin definition function that returns SessionProvider.getInstance() as the SessionSource bean,
 * ignoring scope and parameters. RepositoryModule2 registers it as a singleton, so Koin caches the
 * object from the first call and hands that out afterwards.
 */
package app.di;

import app.sync.SessionSource;
import app.sync.SessionProvider;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SessionSourceDefinition extends Lambda implements Function2 {
   public static final SessionSourceDefinition INSTANCE = new SessionSourceDefinition();

   SessionSourceDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final SessionSource create(Scope $this$single, ParametersHolder it) {
      return SessionProvider.getInstance();
   }
}
