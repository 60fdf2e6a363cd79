/*
 * One-argument callback that inverts the boolean held in the shared state, reading it with
 * ChildVerificationActivityKt.isFlag and writing it with setFlag.
 */
package com.weltalia.tapestryandroid;

import H.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ExpandedToggle extends Lambda implements Function1 {
   final MutableState state;

   @Override
   public Object invoke(Object var1) {
      this.toggleExpanded((Boolean)var1);
      return Unit.INSTANCE;
   }

   ExpandedToggle(MutableState var1) {
      super(1);
      this.state = var1;
   }

   // Flips the expanded flag; the requested value itself is not used
   public final void toggleExpanded(boolean var1) {
      MutableState var2 = this.state;
      // Example: a true flag becomes false whatever Boolean is passed in. A null argument fails
      // earlier, when invoke unboxes it.
      ChildVerificationActivityKt.setFlag(var2, ChildVerificationActivityKt.isFlag(var2) ^ true);
   }
}
