/*
 * Koin definition function for the RecordSync bean; it ignores scope and parameters and returns
 * recordSync() from the database object given by TapestryDatabaseProvider.getDatabase().
 * SessionModule4 registers it as a singleton, so this runs only on first resolution.
 */
package app.di;

import app.dao.RecordSync;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ClientDefinition extends Lambda implements Function2 {
   public static final ClientDefinition INSTANCE = new ClientDefinition();

   ClientDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final RecordSync create(Scope $this$single, ParametersHolder it) {
      return TapestryDatabaseProvider.getDatabase().recordSync();
   }
}
