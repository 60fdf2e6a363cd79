/*
 * Builds RecentFiltersRepository for Koin from a NetworkClient and an UpdateQueueSource, both
 * resolved by type from the invoking scope.
 */
package app.di;

import app.dao.UpdateQueueSource;
import app.repository.RecentFiltersRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that builds the {@link RecentFiltersRepository}.
 */
final class RecentFiltersRepositoryDefinition extends Lambda<RecentFiltersRepository> implements Function2<Scope, ParametersHolder, RecentFiltersRepository> {
   public static final RecentFiltersRepositoryDefinition INSTANCE = new RecentFiltersRepositoryDefinition();

   RecentFiltersRepositoryDefinition() {
      super(2);
   }

   @Override
   public final RecentFiltersRepository invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Each lookup uses no qualifier and no parameters, so both types need unqualified
      // definitions reachable from this scope. UpdateQueueSourceDefinition supplies the source
      // from the database, and call parameters are ignored.
      return new RecentFiltersRepository(
         $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(UpdateQueueSource.class), null, null)
      );
   }
}
