/*
 * Kotlin one-argument function that unboxes a Boolean argument and ignores it, returning Unit; its
 * shared INSTANCE serves as a do-nothing result callback.
 */
package app.permission;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Default no-op result callback.
 */
final class NoOpBooleanCallback extends Lambda implements Function1 {
   public static final NoOpBooleanCallback INSTANCE = new NoOpBooleanCallback();

   NoOpBooleanCallback() {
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
