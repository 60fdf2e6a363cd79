/*
 * Zero-argument callback that closes the dropdown: dismiss sets the shared boolean state to false
 * through ChildVerificationActivityKt.setFlag, and invoke returns Unit.
 */
package com.weltalia.tapestryandroid;

import H.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DismissMenuAction extends Lambda implements Function0 {
   final MutableState state;

   @Override
   public Object invoke() {
      this.dismiss();
      return Unit.INSTANCE;
   }

   DismissMenuAction(MutableState var1) {
      super(0);
      this.state = var1;
   }

   public final void dismiss() {
      ChildVerificationActivityKt.setFlag(this.state, false);
   }
}
