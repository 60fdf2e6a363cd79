package app.di;

import app.dao.QueuedUpdatesDao;
import app.repository.QueuedUpdatesRepo;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin single definition that builds the {@link QueuedUpdatesRepo}.
 */
final class QueuedUpdatesRepoDefinition extends Lambda implements Function2<Scope, ParametersHolder, QueuedUpdatesRepo> {
   public static final QueuedUpdatesRepoDefinition INSTANCE = new QueuedUpdatesRepoDefinition();

   QueuedUpdatesRepoDefinition() {
      super(2);
   }

   @Override
   public final QueuedUpdatesRepo invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new QueuedUpdatesRepo(
         $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesDao.class), null, null)
      );
   }
}
