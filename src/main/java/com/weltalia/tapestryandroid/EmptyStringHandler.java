package com.weltalia.tapestryandroid;

import a5.Unit;

import n5.Function1;

import o5.Intrinsics;
import o5.Lambda;

/**
 * A text-change handler that accepts any non-null string and changes nothing.
 */
final class EmptyStringHandler extends Lambda implements Function1 {
   /**
    * One shared instance, so recomposition passes the same handler every time.
    */
   public static final EmptyStringHandler INSTANCE = new EmptyStringHandler();

   @Override
   public Object invoke(Object var1) {
      this.acceptItem((String)var1);
      return Unit.INSTANCE;
   }

   public final void acceptItem(String var1) {
      // A null string throws here.
      Intrinsics.checkNotNullParameter(var1, "it");
   }

   EmptyStringHandler() {
      super(1);
   }
}
