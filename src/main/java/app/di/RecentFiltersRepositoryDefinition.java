package app.di;

import app.dao.UpdateQueueSource;
import app.repository.RecentFiltersRepository;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin single definition that builds the {@link RecentFiltersRepository}.
 */
final class RecentFiltersRepositoryDefinition extends Lambda implements Function2<Scope, ParametersHolder, RecentFiltersRepository> {
   public static final RecentFiltersRepositoryDefinition INSTANCE = new RecentFiltersRepositoryDefinition();

   RecentFiltersRepositoryDefinition() {
      super(2);
   }

   @Override
   public final RecentFiltersRepository invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new RecentFiltersRepository(
         $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(UpdateQueueSource.class), null, null)
      );
   }
}
