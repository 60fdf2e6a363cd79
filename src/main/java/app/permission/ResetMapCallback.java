/*
 * Kotlin one-argument function that casts its argument to a Map, throws if it is null, and
 * otherwise ignores it, returning Unit through one shared INSTANCE.
 */
package app.permission;

import kotlin.Unit;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ResetMapCallback extends Lambda implements Function1 {
   public static final ResetMapCallback INSTANCE = new ResetMapCallback();

   ResetMapCallback() {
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
