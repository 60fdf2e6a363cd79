/*
 * Shared one-argument callback for strings. acceptItem only checks that the argument is non-null
 * and otherwise does nothing. Its single INSTANCE is passed to L_2.a together with the day text in
 * ExposedDropdownContent.
 */
package com.weltalia.tapestryandroid;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyStringHandler extends Lambda implements Function1 {
   public static final EmptyStringHandler INSTANCE = new EmptyStringHandler();

   @Override
   public Object invoke(Object var1) {
      this.acceptItem((String)var1);
      return Unit.INSTANCE;
   }

   public final void acceptItem(String var1) {
      Intrinsics.checkNotNullParameter(var1, "it");
   }

   EmptyStringHandler() {
      super(1);
   }
}
