/*
 * Supplies QueuedUpdatesDao to Koin by taking it from TapestryDatabaseProvider's database. Scope
 * and call parameters are ignored.
 */
package app.di;

import app.dao.QueuedUpdatesDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that takes the {@link QueuedUpdatesDao} from the application component.
 */
final class QueuedUpdatesDaoDefinition extends Lambda<QueuedUpdatesDao> implements Function2<Scope, ParametersHolder, QueuedUpdatesDao> {
   public static final QueuedUpdatesDaoDefinition INSTANCE = new QueuedUpdatesDaoDefinition();

   QueuedUpdatesDaoDefinition() {
      super(2);
   }

   @Override
   public final QueuedUpdatesDao invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The DAO comes from the database's updateQueueRepository method. QueuedUpdatesModule
      // registers this as a singleton, so it is called once and its result is reused.
      return TapestryDatabaseProvider.getDatabase().updateQueueRepository();
   }
}
