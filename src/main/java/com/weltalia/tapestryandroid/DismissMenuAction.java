package com.weltalia.tapestryandroid;

import H.MutableState;

import a5.Unit;

import n5.Function0;

import o5.Lambda;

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

   /**
    * Passed as the menu's dismiss request; it only closes the menu and leaves the day unchanged.
    */
   public final void dismiss() {
      ChildVerificationActivityKt.setFlag(this.state, false);
   }
}
