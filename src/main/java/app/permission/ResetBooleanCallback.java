/*
 * Kotlin one-argument function that unboxes a Boolean argument and discards it, returning Unit;
 * its single shared INSTANCE is installed as a placeholder result callback.
 */
package app.permission;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ResetBooleanCallback extends Lambda implements Function1 {
   public static final ResetBooleanCallback INSTANCE = new ResetBooleanCallback();

   ResetBooleanCallback() {
      super(1);
   }

   @Override
   public Object invoke(Object p1) {
      this.accept(((Boolean) p1).booleanValue());
      return Unit.INSTANCE;
   }

   public final void accept(boolean it) {
   }
}
