/*
 * Koin definition function that builds a ChildFilterRepository from two beans looked up in the
 * calling scope, a NetworkClient and an EntrySync. GatewayModule registers it as a singleton, so
 * Koin runs it on first resolution and caches the result.
 */
package app.di;

import app.repository.ChildFilterRepository;

import app.dao.EntrySync;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ChildFilterRepositoryDefinition extends Lambda implements Function2 {
   public static final ChildFilterRepositoryDefinition INSTANCE = new ChildFilterRepositoryDefinition();

   ChildFilterRepositoryDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final ChildFilterRepository create(Scope $this$single, ParametersHolder it) {
      // Both lookups pass no qualifier and no parameters, so each one resolves the unqualified
      // definition of that type; if either has no definition, the get call fails.
      return new ChildFilterRepository( $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),  $this$single.get(Reflection.getOrCreateKotlinClass(EntrySync.class), null, null));
   }
}
