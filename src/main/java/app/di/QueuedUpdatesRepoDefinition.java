/*
 * Builds QueuedUpdatesRepo for Koin from a NetworkClient and a QueuedUpdatesDao, both resolved by
 * type from the invoking scope.
 */
package app.di;

import app.dao.QueuedUpdatesDao;
import app.repository.QueuedUpdatesRepo;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that builds the {@link QueuedUpdatesRepo}.
 */
final class QueuedUpdatesRepoDefinition extends Lambda<QueuedUpdatesRepo> implements Function2<Scope, ParametersHolder, QueuedUpdatesRepo> {
   public static final QueuedUpdatesRepoDefinition INSTANCE = new QueuedUpdatesRepoDefinition();

   QueuedUpdatesRepoDefinition() {
      super(2);
   }

   @Override
   public final QueuedUpdatesRepo invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Neither get passes a qualifier or parameters. NetworkClient needs its own unqualified
      // definition, because QueuedUpdatesModule declares only the DAO, the repository and the view
      // model. As a singleton, this runs once.
      return new QueuedUpdatesRepo(
         $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesDao.class), null, null)
      );
   }
}
