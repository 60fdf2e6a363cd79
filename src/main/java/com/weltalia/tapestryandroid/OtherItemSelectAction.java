/*
 * Click action for the cells that do not match the current day. It follows the same steps as
 * ItemSelectAction: it passes the index to the callback, stores the cell text as the day value,
 * and then sets the flag to false.
 */
package com.weltalia.tapestryandroid;

import H.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class OtherItemSelectAction extends Lambda implements Function0 {
   final Function1 onItemClick;
   final int index;
   final String item;
   final MutableState dayState;
   final MutableState flagState;

   @Override
   public Object invoke() {
      this.selectOtherItem();
      return Unit.INSTANCE;
   }

   OtherItemSelectAction(Function1 var1, int var2, String var3, MutableState var4, MutableState var5) {
      super(0);
      this.onItemClick = var1;
      this.index = var2;
      this.item = var3;
      this.dayState = var4;
      this.flagState = var5;
   }

   public final void selectOtherItem() {
      // After these steps the clicked cell's text equals the day value, so on the next composition
      // that cell takes the highlighted branch.
      this.onItemClick.invoke(this.index);
      ChildVerificationActivityKt.setDay(this.dayState, this.item);
      ChildVerificationActivityKt.setFlag(this.flagState, false);
   }
}
