/*
 * Koin definition body that builds a ChildGroupRepository. The untyped invoke casts its arguments
 * and forwards them to create, which resolves NetworkClient and RecordSync by type from the scope.
 */
package app.di;

import app.dao.RecordSync;

import app.repository.ChildGroupRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ChildGroupRepositoryDefinition extends Lambda implements Function2 {
   public static final ChildGroupRepositoryDefinition INSTANCE = new ChildGroupRepositoryDefinition();

   ChildGroupRepositoryDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   /**
    * Uses the same two-argument shape as ChildFilterRepository: NetworkClient first, then the
    * RecordSync single from SessionModule4, in constructor order.
    */
   public final ChildGroupRepository create(Scope $this$single, ParametersHolder it) {
      // Neither parameter is checked for null, and the ParametersHolder is never used; each get
      // throws if no definition for its type is loaded.
      return new ChildGroupRepository( $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),  $this$single.get(Reflection.getOrCreateKotlinClass(RecordSync.class), null, null));
   }
}
