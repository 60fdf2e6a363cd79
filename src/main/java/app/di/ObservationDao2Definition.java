/*
 * The typed invoke null-checks the scope and parameters, then returns observationDao2 from the
 * database TapestryDatabaseProvider.getDatabase returns. Nothing is resolved from the scope, so
 * the DAO depends on no other definition.
 */
package app.di;

import app.dao.ObservationDao2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that takes the {@link ObservationDao2} from the application component.
 */
final class ObservationDao2Definition extends Lambda<ObservationDao2> implements Function2<Scope, ParametersHolder, ObservationDao2> {
   public static final ObservationDao2Definition INSTANCE = new ObservationDao2Definition();

   ObservationDao2Definition() {
      super(2);
   }

   @Override
   public final ObservationDao2 invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return TapestryDatabaseProvider.getDatabase().observationDao2();
   }
}
