/*
 * Item body for an indexed lazy list of ChildLoginState entries. For each position it adds change
 * bits for the scope and the index to the incoming mask. It skips when those bits show no relevant
 * change and the composer can skip. Otherwise it fetches the entry and renders it through
 * ChildVerificationActivityKt.childVerificationListItem, forwarding both Function3 callbacks and
 * part of the stored mask.
 */
package com.weltalia.tapestryandroid;

import H.Composer;
import H.ComposerKt;

import a5.Unit;

import java.util.List;

import n5.Function3;
import n5.Function4;

import o5.Intrinsics;
import o5.Lambda;

import u.LazyItemScope;

import app.model.ChildLoginState;

public final class LazyItemContent extends Lambda implements Function4 {
   final List items;
   final Function3 first;
   final Function3 second;
   final int mask;

   public LazyItemContent(List var1, Function3 var2, Function3 var3, int var4) {
      super(4);
      this.items = var1;
      this.first = var2;
      this.second = var3;
      this.mask = var4;
   }

   public final void ItemContent(LazyItemScope var1, int var2, Composer var3, int var4) {
      Intrinsics.checkNotNullParameter(var1, "$this$items");
      int var5 = var4;
      // Scope bits are filled in only when the caller left them unset: 4 if the scope changed, 2
      // if not.
      if ((var4 & 14) == 0) {
         byte var25;
         if (var3.changed(var1)) {
            var25 = 4;
         } else {
            var25 = 2;
         }

         var5 = var4 | var25;
      }

      int var23 = var5;
      // Index bits follow the same rule: 32 if the index changed, 16 if not.
      if ((var5 & 112) == 0) {
         byte var24;
         if (var3.changed(var2)) {
            var24 = 32;
         } else {
            var24 = 16;
         }

         var23 = var5 | var24;
      }

      if (((var23 & 731) != 146 || !var3.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1091073711, var23, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)");
         }

         // The index comes from the lazy list, so items must contain at least that many entries; a
         // shorter list makes get throw.
         ChildLoginState var6 = (ChildLoginState)this.items.get(var2);
         Function3 var7 = this.first;
         Function3 var8 = this.second;

         int var10 = this.mask;
         // Only the stored mask's 896 and 112 bits are forwarded, with 8 added. For example, a
         // mask of 0 forwards 8.
         ChildVerificationActivityKt.childVerificationListItem(var6, var7, var8, var3, var10 & 896 | (var10 & 112 | 8));
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         var3.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object var1, Object var2, Object var3, Object var4) {
      this.ItemContent((LazyItemScope)var1, ((Number)var2).intValue(), (Composer)var3, ((Number)var4).intValue());
      return Unit.INSTANCE;
   }
}
