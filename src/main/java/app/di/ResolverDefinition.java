/*
 * Koin definition function for the ScheduleDao bean, returning scheduleDao() from the database
 * given by TapestryDatabaseProvider.getDatabase(); scope and parameters are ignored, and how often
 * it runs depends on the instance factory it is registered with.
 */
package app.di;

import app.comment.dao.ScheduleDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ResolverDefinition extends Lambda implements Function2 {
   public static final ResolverDefinition INSTANCE = new ResolverDefinition();

   ResolverDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final ScheduleDao create(Scope $this$single, ParametersHolder it) {
      return TapestryDatabaseProvider.getDatabase().scheduleDao();
   }
}
