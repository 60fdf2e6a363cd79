package app.di;

import app.dao.UpdateQueueSource;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin single definition that takes the {@link UpdateQueueSource} from the application component.
 */
final class UpdateQueueSourceDefinition extends Lambda implements Function2<Scope, ParametersHolder, UpdateQueueSource> {
   public static final UpdateQueueSourceDefinition INSTANCE = new UpdateQueueSourceDefinition();

   UpdateQueueSourceDefinition() {
      super(2);
   }

   @Override
   public final UpdateQueueSource invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return AppComponentHolder.getComponent().getUpdateQueueSource();
   }
}
