/*
 * Supplies UpdateQueueSource to Koin by taking it from TapestryDatabaseProvider's database. Scope
 * and call parameters are ignored.
 */
package app.di;

import app.dao.UpdateQueueSource;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that takes the {@link UpdateQueueSource} from the application component.
 */
final class UpdateQueueSourceDefinition extends Lambda<UpdateQueueSource> implements Function2<Scope, ParametersHolder, UpdateQueueSource> {
   public static final UpdateQueueSourceDefinition INSTANCE = new UpdateQueueSourceDefinition();

   UpdateQueueSourceDefinition() {
      super(2);
   }

   @Override
   public final UpdateQueueSource invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // RecentFiltersRepositoryDefinition resolves UpdateQueueSource by type, so the value
      // returned here is what that repository receives.
      return TapestryDatabaseProvider.getDatabase().updateQueueSource();
   }
}
