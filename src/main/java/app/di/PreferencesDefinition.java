/*
 * Koin definition function for the SleepCareStateDao bean, obtained from sleepCareStateDao() on
 * the database returned by TapestryDatabaseProvider.getDatabase(). ListModule2 registers it as a
 * singleton, so the repository from MapperDefinition receives the cached DAO.
 */
package app.di;

import app.comment.dao.SleepCareStateDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class PreferencesDefinition extends Lambda implements Function2 {
   public static final PreferencesDefinition INSTANCE = new PreferencesDefinition();

   PreferencesDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final SleepCareStateDao create(Scope $this$single, ParametersHolder it) {
      return TapestryDatabaseProvider.getDatabase().sleepCareStateDao();
   }
}
