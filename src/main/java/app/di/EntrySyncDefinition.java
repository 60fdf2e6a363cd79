/*
 * Koin definition function for the EntrySync bean, returned by entrySync() on the database from
 * TapestryDatabaseProvider.getDatabase(). GatewayModule registers it as a singleton, and
 * ChildFilterRepositoryDefinition resolves it when building the repository.
 */
package app.di;

import app.dao.EntrySync;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class EntrySyncDefinition extends Lambda implements Function2 {
   public static final EntrySyncDefinition INSTANCE = new EntrySyncDefinition();

   EntrySyncDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final EntrySync create(Scope $this$single, ParametersHolder it) {
      return TapestryDatabaseProvider.getDatabase().entrySync();
   }
}
