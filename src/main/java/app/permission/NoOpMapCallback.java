/*
 * Kotlin one-argument function that casts its argument to a Map, throws through Kotlin's null
 * check if it is null, and otherwise does nothing, returning Unit from one shared INSTANCE.
 */
package app.permission;

import kotlin.Unit;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpMapCallback extends Lambda implements Function1 {
   public static final NoOpMapCallback INSTANCE = new NoOpMapCallback();

   NoOpMapCallback() {
      super(1);
   }

   @Override
   public Object invoke(Object p1) {
      this.accept((Map)p1);
      return Unit.INSTANCE;
   }

   public final void accept(Map it) {
      Intrinsics.checkNotNullParameter(it, "it");
   }
}
