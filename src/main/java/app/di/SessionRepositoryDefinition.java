/*
 * Builds a SessionRepository by resolving SessionSource and AuthSync from the calling scope and
 * constructing it from them. invoke is the untyped entry Koin calls: it casts both arguments and
 * delegates to create.
 */
package app.di;

import app.dao.AuthSync;

import app.repository.SessionRepository;

import app.sync.SessionSource;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SessionRepositoryDefinition extends Lambda implements Function2 {
   public static final SessionRepositoryDefinition INSTANCE = new SessionRepositoryDefinition();

   SessionRepositoryDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   /**
    * SessionRepository needs SessionSource and AuthSync, both unnamed singles in
    * RepositoryModule2. Argument order follows its constructor: source first, then sync.
    */
   public final SessionRepository create(Scope $this$single, ParametersHolder it) {
      // Java evaluates arguments left to right, so SessionSource is resolved before AuthSync.
      // Neither lookup passes a qualifier or parameters, so each resolves its type's default
      // binding. create makes no null check on its arguments.
      return new SessionRepository( $this$single.get(Reflection.getOrCreateKotlinClass(SessionSource.class), null, null),  $this$single.get(Reflection.getOrCreateKotlinClass(AuthSync.class), null, null));
   }
}
