/*
 * Koin definition function for the AuthSync bean, taken from authSync() on the database returned
 * by TapestryDatabaseProvider.getDatabase(); scope and parameters are unused. RepositoryModule2
 * registers it as a singleton, so later lookups get the cached instance.
 */
package app.di;

import app.dao.AuthSync;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class CoreServiceDefinition extends Lambda implements Function2 {
   public static final CoreServiceDefinition INSTANCE = new CoreServiceDefinition();

   CoreServiceDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final AuthSync create(Scope $this$single, ParametersHolder it) {
      return TapestryDatabaseProvider.getDatabase().authSync();
   }
}
