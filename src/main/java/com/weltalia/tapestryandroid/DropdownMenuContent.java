/*
 * Composable body of the exposed dropdown menu, laying the string list out as a grid of clickable
 * cells. For each of seven rows it opens a layout node by hand, walks the whole list, and emits a
 * cell only for indices in that row's block of five. A cell whose text equals the current day
 * state gets one background color resource and an ItemSelectAction. Every other cell gets another
 * color and an OtherItemSelectAction. Both actions are remembered per cell and rebuilt only when
 * one of their captured inputs changes.
 */
package com.weltalia.tapestryandroid;

import E0.Dp;

import H.Applier;
import H.ComposablesKt;
import H.Composer;
import H.ComposerKt;
import H.CompositionLocalMap;
import H.MutableState;
import H.SkippableUpdater;
import H.Updater;

import O.ComposableLambda;
import O.ComposableLambdaKt;

import S.Alignment;

import U.ClipKt;

import a5.Unit;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.d_2;
import androidx.compose.ui.Modifier;

import b5.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import k0.LayoutKt;
import k0.MeasurePolicy;

import m0.ComposeUiNode;

import n5.Function0;
import n5.Function1;
import n5.Function2;
import n5.Function3;

import o5.Intrinsics;
import o5.Lambda;

import p0.ColorResources_androidKt;

import t.Arrangement;
import t.ColumnScope;
import t.RowKt;
import t.RowScopeInstance;

import y.g_2;

final class DropdownMenuContent extends Lambda implements Function3 {
   final List items;
   final Function1 onItemClick;
   final MutableState dayState;
   final MutableState flagState;

   @Override
   public Object invoke(Object var1, Object var2, Object var3) {
      this.DropdownContent((ColumnScope)var1, (Composer)var2, ((Number)var3).intValue());
      return Unit.INSTANCE;
   }

   DropdownMenuContent(List var1, Function1 var2, MutableState var3, MutableState var4) {
      super(3);
      this.items = var1;
      this.onItemClick = var2;
      this.dayState = var3;
      this.flagState = var4;
   }

   /**
    * The receiver is the menu's column scope. The body is skipped only when the masked change
    * flags equal 16 and the composer allows skipping; otherwise all seven rows are emitted again.
    */
   public final void DropdownContent(ColumnScope var1, Composer var2, int var3) {
      Intrinsics.checkNotNullParameter(var1, "$this$ExposedDropdownMenu");
      if ((var3 & 81) != 16 || !var2.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-899002798, var3, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:429)");
         }

         // Seven rows; each row shows the next five entries of the list
         for(int var4 = 0; var4 < 7; ++var4) {
            Modifier var8 = SizeKt.n(Modifier.Companion, Dp.j(280));
            float var7 = 45;
            var8 = SizeKt.g(var8, Dp.j(var7));
            Arrangement.e_2 var21 = Arrangement.INSTANCE.d();
            List var10 = this.items;
            Function1 var27 = this.onItemClick;
            MutableState var25 = this.dayState;
            MutableState var24 = this.flagState;
            var2.startReplaceableGroup(693286680);
            // Each row is built as a layout node: a replaceable group, a measure policy from the
            // arrangement and alignment chosen above, then node creation or reuse, all closed in
            // reverse order at the end of the row.
            MeasurePolicy var12 = RowKt.rowMeasurePolicy(var21, Alignment.Companion.h(), var2, 6);
            var2.startReplaceableGroup(-1323940314);
            int var6 = ComposablesKt.getCurrentCompositeKeyHash(var2, 0);
            CompositionLocalMap var13 = var2.getCurrentCompositionLocalMap();
            ComposeUiNode.Companion var11 = ComposeUiNode.Companion;
            Function0 var19 = var11.getConstructor();
            Function3 var20 = LayoutKt.materializerOf(var8);
            if (!(var2.getApplier() instanceof Applier)) {
               ComposablesKt.invalidApplier();
            }

            var2.startNode();
            // A new node is created only while the composer is inserting; on recomposition the
            // existing node is reused.
            if (var2.getInserting()) {
               var2.createNode(var19);
            } else {
               var2.useNode();
            }

            Composer var9 = Updater.a(var2);
            Updater.b(var9, var12, var11.getSetMeasurePolicy());
            Updater.b(var9, var13, var11.getSetResolvedCompositionLocals());
            Function2 var17 = var11.getSetCompositeKeyHash();
            // The composite key hash is written to the node only on insertion or when it differs
            // from the remembered value, so unchanged rows skip that update.
            if (var9.getInserting() || !Intrinsics.areEqual(var9.rememberedValue(), var6)) {
               var9.updateRememberedValue(var6);
               var9.apply(var6, var17);
            }

            var20.invoke(SkippableUpdater.a(SkippableUpdater.b(var2)), var2, 0);
            var2.startReplaceableGroup(2058660585);
            RowScopeInstance var22 = RowScopeInstance.INSTANCE;
            var2.startReplaceableGroup(413961855);
            Iterator var15 = var10.iterator();
            // var5 counts the cells already emitted in this row and raises the lower bound of the
            // range test after each one.
            int var5 = 0;

            // The whole list is walked for every row, so seven full passes are made; with 7 rows
            // of 5, entries past index 34 are never shown.
            for(int var14 = 0; var15.hasNext(); ++var14) {
               Object var18 = var15.next();
               // Guard on the running index; it is reached only if the counter wraps to a negative
               // value.
               if (var14 < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               String var16 = (String)var18;
               // Example for row 1: index 5 passes against bound 5 with var5 at 0, var5 becomes 1,
               // index 6 passes against bound 6, and so on up to index 9. Index 10 fails the upper
               // bound of 10.
               if (var14 >= var4 * 5 + var5 && var14 < var4 * 5 + 5) {
                  // Highlighted branch: the entry equals the current day text. If the list holds
                  // the same string twice, both copies take this branch.
                  if (Intrinsics.areEqual(ChildVerificationActivityKt.getDay(var25), var16)) {
                     var2.startReplaceableGroup(612637724);
                     Modifier var26 = BackgroundKt.b(ClipKt.clip(SizeKt.g(SizeKt.n(Modifier.Companion, Dp.j(var7)), Dp.j(30)), g_2.c(Dp.j(4))), ColorResources_androidKt.colorResource(2131099786, var2, 6), null, 2, (Object)null);
                     ComposableLambda var28 = ComposableLambdaKt.composableLambda(var2, 442239520, true, new MenuItemTextContent(var16));
                     // These keys are everything the click action captures. If any of them differs
                     // from the last composition, the remembered action is replaced.
                     Object[] var29 = new Object[]{var27, var14, var25, var16, var24};
                     var2.startReplaceableGroup(-568225417);
                     boolean var30 = false;
                     int var31 = var29.length;

                     for(int var32 = 0; var32 < var31; ++var32) {
                        var30 |= var2.changed(var29[var32]);
                     }

                     Object var33 = var2.rememberedValue();
                     // A new action is built on first composition, when the slot is empty, or when
                     // any key changed; otherwise the remembered one is reused.
                     if (var30 || var33 == Composer.Companion.getEmpty()) {
                        var33 = new ItemSelectAction(var27, var14, var16, var25, var24);
                        var2.updateRememberedValue(var33);
                     }

                     var2.endReplaceableGroup();
                     d_2.a(var28, (Function0)var33, var26, null, null, true, null, null, null, var2, 196614, 472);
                     var2.endReplaceableGroup();
                  } else {
                     var2.startReplaceableGroup(612639581);
                     // Unhighlighted branch: same size and clip as above, a different color
                     // resource, and an OtherItemSelectAction built from the same inputs.
                     Modifier var26 = BackgroundKt.b(ClipKt.clip(SizeKt.g(SizeKt.n(Modifier.Companion, Dp.j(var7)), Dp.j(30)), g_2.c(Dp.j(4))), ColorResources_androidKt.colorResource(2131100469, var2, 6), null, 2, (Object)null);
                     ComposableLambda var28 = ComposableLambdaKt.composableLambda(var2, -1854178953, true, new OtherItemTextContent(var16));
                     Object[] var29 = new Object[]{var27, var14, var25, var16, var24};
                     var2.startReplaceableGroup(-568225417);
                     boolean var30 = false;
                     int var31 = var29.length;

                     for(int var32 = 0; var32 < var31; ++var32) {
                        var30 |= var2.changed(var29[var32]);
                     }

                     Object var33 = var2.rememberedValue();
                     if (var30 || var33 == Composer.Companion.getEmpty()) {
                        var33 = new OtherItemSelectAction(var27, var14, var16, var25, var24);
                        var2.updateRememberedValue(var33);
                     }

                     var2.endReplaceableGroup();
                     d_2.a(var28, (Function0)var33, var26, null, null, true, null, null, null, var2, 196614, 472);
                     var2.endReplaceableGroup();
                  }

                  // Incremented only for emitted cells, which keeps the lower bound equal to the
                  // next expected index in this row.
                  ++var5;
               }
            }

            // The two inner groups, the node, then the two outer groups are closed in the reverse
            // order they were opened; a mismatch would corrupt the composition's group structure.
            var2.endReplaceableGroup();
            var2.endReplaceableGroup();
            var2.endNode();
            var2.endReplaceableGroup();
            var2.endReplaceableGroup();
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         // Nothing relevant changed, so the rows emitted last time are kept.
         var2.skipToGroupEnd();
      }
   }
}
