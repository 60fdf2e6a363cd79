/*
 * Builds QueuedObservationRepository for Koin from a NetworkClient and an ObservationDao2, both
 * resolved by type from the invoking scope.
 */
package app.di;

import app.dao.ObservationDao2;
import app.repository.QueuedObservationRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that builds the {@link QueuedObservationRepository}.
 */
final class QueuedObservationRepositoryDefinition extends Lambda<QueuedObservationRepository> implements Function2<Scope, ParametersHolder, QueuedObservationRepository> {
   public static final QueuedObservationRepositoryDefinition INSTANCE = new QueuedObservationRepositoryDefinition();

   QueuedObservationRepositoryDefinition() {
      super(2);
   }

   @Override
   public final QueuedObservationRepository invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Both lookups use no qualifier and no parameters. NetworkClient needs its own unqualified
      // definition in a loaded module, because QueuedObservationModule registers only the DAO, the
      // repository and the view model. As a singleton, this runs once.
      return new QueuedObservationRepository(
         $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(ObservationDao2.class), null, null)
      );
   }
}
