package app.di;

import app.dao.ObservationDao2;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin single definition that takes the {@link ObservationDao2} from the application component.
 */
final class ServiceDefinition extends Lambda implements Function2<Scope, ParametersHolder, ObservationDao2> {
   public static final ServiceDefinition INSTANCE = new ServiceDefinition();

   ServiceDefinition() {
      super(2);
   }

   @Override
   public final ObservationDao2 invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return AppComponentHolder.getComponent().getObservationDao2();
   }
}
