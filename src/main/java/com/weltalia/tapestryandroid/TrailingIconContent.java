/*
 * Trailing content for the dropdown's anchor element. It draws
 * ExposedDropdownMenuDefaults.TrailingIcon with the current value of the shared flag, the same
 * flag that controls whether the menu is expanded.
 */
package com.weltalia.tapestryandroid;

import H.Composer;
import H.ComposerKt;
import H.MutableState;

import a5.Unit;

import androidx.compose.material3.ExposedDropdownMenuDefaults;

import n5.Function2;

import o5.Lambda;

final class TrailingIconContent extends Lambda implements Function2 {
   final MutableState state;

   @Override
   public Object invoke(Object var1, Object var2) {
      this.TrailingIcon((Composer)var1, ((Number)var2).intValue());
      return Unit.INSTANCE;
   }

   TrailingIconContent(MutableState var1) {
      super(2);
      this.state = var1;
   }

   public final void TrailingIcon(Composer var1, int var2) {
      // Skipped when the masked change flags equal 2 and the composer can skip.
      if (((var2 & 11) != 2 || !var1.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1970746327, var2, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:410)");
         }

         // The flag is read inside this lambda, so a change to it recomposes the icon.
         ExposedDropdownMenuDefaults.INSTANCE.TrailingIcon(ChildVerificationActivityKt.isFlag(this.state), var1, ExposedDropdownMenuDefaults.$stable << 3 | 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         var1.skipToGroupEnd();
      }
   }
}
