/*
 * Composable body of the exposed dropdown menu box. It passes the current day text,
 * EmptyStringHandler, a menuAnchor modifier, a TrailingIconContent lambda and TextFieldColors to
 * L_2.a. It then shows ExposedDropdownMenu, whose expanded value is the shared flag, whose dismiss
 * callback is a remembered DismissMenuAction, and whose content is a DropdownMenuContent built
 * from the list, the click callback and both states. Because the day text and the flag are read
 * here, a change to either recomposes this body.
 */
package com.weltalia.tapestryandroid;

import H.Composer;
import H.ComposerKt;
import H.MutableState;

import O.ComposableLambdaKt;

import a5.Unit;

import androidx.compose.material3.ExposedDropdownMenuBoxScope;
import androidx.compose.material3.ExposedDropdownMenuDefaults;
import androidx.compose.material3.L_2;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.ui.Modifier;

import app.ui.AppColors;

import java.util.List;

import n5.Function0;
import n5.Function1;
import n5.Function3;

import o5.Intrinsics;
import o5.Lambda;

import p0.ColorResources_androidKt;

final class ExposedDropdownContent extends Lambda implements Function3 {
   final MutableState flagState;
   final MutableState dayState;
   final List items;
   final Function1 onItemClick;

   @Override
   public Object invoke(Object var1, Object var2, Object var3) {
      this.ExposedMenuContent((ExposedDropdownMenuBoxScope)var1, (Composer)var2, ((Number)var3).intValue());
      return Unit.INSTANCE;
   }

   ExposedDropdownContent(MutableState var1, MutableState var2, List var3, Function1 var4) {
      super(3);
      this.flagState = var1;
      this.dayState = var2;
      this.items = var3;
      this.onItemClick = var4;
   }

   public final void ExposedMenuContent(ExposedDropdownMenuBoxScope var1, Composer var2, int var3) {
      Intrinsics.checkNotNullParameter(var1, "$this$ExposedDropdownMenuBox");
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(637600992, var3, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:403)");
      }

      // menuAnchor, taken from the box scope, links the menu's placement to this element.
      Modifier var4 = var1.menuAnchor(Modifier.Companion);
      String var6 = ChildVerificationActivityKt.getDay(this.dayState);
      // Four reads of the same color resource, each passed into a different slot of the colors
      // call below.
      long var7 = ColorResources_androidKt.colorResource(2131099685, var2, 6);
      long var11 = ColorResources_androidKt.colorResource(2131099685, var2, 6);
      long var15 = ColorResources_androidKt.colorResource(2131099685, var2, 6);
      long var19 = ColorResources_androidKt.colorResource(2131099685, var2, 6);
      long var31 = ColorResources_androidKt.colorResource(2131100480, var2, 6);
      // The six resource colors fill separate positions of ExposedDropdownMenuDefaults.b; the
      // other color positions are passed as 0L.
      TextFieldColors var33 = ExposedDropdownMenuDefaults.INSTANCE.b(var11, var7, 0L, 0L, ColorResources_androidKt.colorResource(2131100480, var2, 6), var31, 0L, 0L, 0L, 0L, null, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, var19, var15, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, var2, 0, 0, 0, ExposedDropdownMenuDefaults.$stable << 27, 2122317772, 255);
      L_2.a(var6, EmptyStringHandler.INSTANCE, var4, false, true, null, AppColors.Companion.getDefault(), null, null, ComposableLambdaKt.composableLambda(var2, 1970746327, true, new TrailingIconContent(this.flagState)), null, null, null, false, null, null, null, false, 0, 0, null, null, var33, var2, 806903856, 0, 0, 4193704);
      // The menu is shown while this flag is true.
      boolean var22 = ChildVerificationActivityKt.isFlag(this.flagState);
      MutableState var24 = this.flagState;
      var2.startReplaceableGroup(1157296644);
      // The dismiss action is keyed on the state object itself. Flipping the flag's value keeps
      // the same action; only a different MutableState instance builds a new one.
      boolean var23 = var2.changed(var24);
      Object var9 = var2.rememberedValue();
      if (var23 || var9 == Composer.Companion.getEmpty()) {
         var9 = new DismissMenuAction(var24);
         var2.updateRememberedValue(var9);
      }

      var2.endReplaceableGroup();
      // The content lambda is registered under the key -899002798, the same key
      // DropdownMenuContent uses when it starts its trace.
      var1.ExposedDropdownMenu(var22, (Function0)var9, (Modifier)null, ComposableLambdaKt.composableLambda(var2, -899002798, true, new DropdownMenuContent(this.items, this.onItemClick, this.dayState, this.flagState)), var2, 35840, 4);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }
   }
}
