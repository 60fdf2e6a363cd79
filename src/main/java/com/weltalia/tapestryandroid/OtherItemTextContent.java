/*
 * Text content for the dropdown cells that are not highlighted. It renders the captured string at
 * full width, using a color resource and the alignment taken from TextAlign.Companion.
 */
package com.weltalia.tapestryandroid;

import D0.TextAlign;

import H.Composer;
import H.ComposerKt;

import a5.Unit;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.ui.Modifier;

import n5.Function2;

import o5.Lambda;

import p0.ColorResources_androidKt;

final class OtherItemTextContent extends Lambda implements Function2 {
   final String text;

   @Override
   public Object invoke(Object var1, Object var2) {
      this.OtherItemText((Composer)var1, ((Number)var2).intValue());
      return Unit.INSTANCE;
   }

   public final void OtherItemText(Composer var1, int var2) {
      // Skipped when the masked change flags equal 2 and the composer can skip. The string is
      // captured at construction and never changes.
      if (((var2 & 11) != 2 || !var1.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1854178953, var2, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:478)");
         }

         // The arguments match those in MenuItemTextContent, so the text looks the same in both
         // kinds of cell. Only the trace key above differs.
         TextKt.b(this.text, SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0F, 1, (Object)null), ColorResources_androidKt.colorResource(2131100480, var1, 6), 0L, null, null, null, 0L, null, TextAlign.g(TextAlign.Companion.a()), 0L, 0, false, 0, 0, null, null, var1, 48, 0, 130552);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         var1.skipToGroupEnd();
      }
   }

   OtherItemTextContent(String var1) {
      super(2);
      this.text = var1;
   }
}
