/*
 * Koin definition function that builds a SleepCareStatesRepository around the SleepCareStateDao
 * resolved from the scope. ListModule2 registers it as a singleton and the DAO as another
 * singleton from PreferencesDefinition, so one repository wraps one DAO.
 */
package app.di;

import app.comment.dao.SleepCareStateDao;

import app.days.repository.SleepCareStatesRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class MapperDefinition extends Lambda implements Function2 {
   public static final MapperDefinition INSTANCE = new MapperDefinition();

   MapperDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   public final SleepCareStatesRepository create(Scope $this$single, ParametersHolder it) {
      return new SleepCareStatesRepository($this$single.get(Reflection.getOrCreateKotlinClass(SleepCareStateDao.class), null, null));
   }
}
