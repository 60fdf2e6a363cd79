/*
 * Lays out the open dropdown menu as a grid of up to six rows with two entries each, taken from
 * val$months in list order. For each row it walks the whole list and keeps only the two indices
 * that belong to that row. The entry whose name equals the current month gets the week_gray
 * background and a SelectItemAction. Every other entry gets the week_darker background and a
 * SelectOtherItemAction. Both actions report the index to val$onSelect, store the name in
 * monthState and clear flagState, which closes the menu.
 */
package com.weltalia.tapestryandroid;

import app.frame.Applier;
import app.frame.ComposablesKt;
import app.frame.Composer;
import app.frame.ComposerKt;
import app.frame.CompositionLocalMap;
import app.frame.MutableState;
import app.frame.SkippableUpdater;
import app.frame.Updater;

import composable.ComposableLambda;
import composable.ComposableLambdaKt;

import alignment.Alignment;

import kotlin.Unit;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import collections.CollectionsKt;

import draw.ClipKt;

import java.util.List;

import measure.LayoutKt;
import measure.MeasurePolicy;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import functions.Function3;

import jvm.Intrinsics;
import jvm.Lambda;

import layouts.Arrangement;
import layouts.ColumnScope;
import layouts.RowKt;
import layouts.RowScopeInstance;

import node.ComposeUiNode;

import resources.ColorResources_androidKt;

import shape.RoundedCornerShapeKt;

import unit.Dp;

final class DropdownItemList extends Lambda implements Function3 {
        /**
         * This list is read in order, and an entry's list index decides both its row and the index
         * sent to val$onSelect.
         */
        final List val$months;
        final Function1 val$onSelect;
        final MutableState val$monthState;
        final MutableState val$flagState;

        DropdownItemList(List list, Function1 onSelect, MutableState monthState, MutableState flagState) {
            super(3);
            this.val$months = list;
            this.val$onSelect = onSelect;
            this.val$monthState = monthState;
            this.val$flagState = flagState;
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            renderItems((ColumnScope) obj, (Composer) obj2, ((Number) obj3).intValue());
            return Unit.a;
        }

        public final void renderItems(ColumnScope menuScope, Composer composer, int i) {
            Intrinsics.e(menuScope, "$this$ExposedDropdownMenu");
            // When the flag bits in i give (i & 81) == 16 and composer.t() is true, it calls
            // composer.A() and returns before any row is drawn.
            if ((i & 81) == 16 && composer.t()) {
                composer.A();
                return;
            }
            if (ComposerKt.I()) {
                ComposerKt.T(1011182345, i, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:546)");
            }
            // six rows of two entries each
            for (int row = 0; row < 6; row++) {
                // Every row gets the same size modifier, built from 280 dp and 45 dp, and the
                // arrangement below spaces the row's entries apart.
                Modifier rowModifier = SizeKt.g(SizeKt.n(Modifier.Companion, Dp.j(280)), Dp.j(45));
                Arrangement.HorizontalOrVertical horizontalArrangement = Arrangement.a.d();
                // The fields are copied into final locals so that the item actions built inside
                // the loop can capture them.
                final List<String> months = this.val$months;
                final Function1 onSelect = this.val$onSelect;
                final MutableState monthState = this.val$monthState;
                final MutableState flagState = this.val$flagState;
                composer.f(693286680);
                // The measure policy is built from the horizontal arrangement and a vertical
                // alignment, then stored on the row node below.
                MeasurePolicy measurePolicy = RowKt.a(horizontalArrangement, Alignment.Companion.h(), composer, 6);
                composer.f(-1323940314);
                int keyHash = ComposablesKt.a(composer, 0);
                CompositionLocalMap localMap = composer.E();
                ComposeUiNode.Companion companion = ComposeUiNode.t;
                Function0<ComposeUiNode> constructor = companion.a();
                Function3 materializer = LayoutKt.b(rowModifier);
                // The composer.v() type check comes before the node is created. After that the row
                // node is built from companion.a() on the composer.n() branch, or composer.G() is
                // called otherwise.
                if (!(composer.v() instanceof Applier)) {
                    ComposablesKt.c();
                }
                composer.s();
                if (composer.n()) {
                    composer.B(constructor);
                } else {
                    composer.G();
                }
                Composer updater = Updater.a(composer);
                Updater.b(updater, measurePolicy, companion.e());
                Updater.b(updater, localMap, companion.g());
                Function2<ComposeUiNode, Integer, Unit> setKeyHash = companion.b();
                // The key hash is written only when updater.n() is true or the stored value
                // differs from keyHash, so an unchanged row skips that write.
                if (updater.n() || !Intrinsics.a(updater.g(), Integer.valueOf(keyHash))) {
                    updater.H(Integer.valueOf(keyHash));
                    updater.K(Integer.valueOf(keyHash), setKeyHash);
                }
                // The materializer applies rowModifier to the row node before any children are
                // added.
                materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0);
                composer.f(2058660585);
                RowScopeInstance rowScopeInstance = RowScopeInstance.a;
                composer.f(413968889);
                int index = 0;
                // The full list is walked once per row, so the work is six passes over val$months
                // whatever the row's content.
                for (Object obj : months) {
                    int nextIndex = index + 1;
                    // index starts at 0 and only goes up, so this guard is reached only if index
                    // overflows past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.w();
                    }
                    final String name = (String) obj;
                    // Row r keeps indices 2r and 2r+1; for example, row 2 shows entries 4 and 5.
                    // Indices 12 and above never appear, and with a 7-entry list rows 4 and 5 are
                    // empty.
                    if (index >= row * 2 && index < row * 2 + 2) {
                        // The match is on the name, so if the list holds the same name twice, both
                        // entries take the week_gray branch.
                        if (Intrinsics.a(ChildVerificationActivityKt.getMonth(monthState), name)) {
                            composer.f(612644759);
                            Modifier selectedBackground = BackgroundKt.b(ClipKt.a(SizeKt.g(SizeKt.n(Modifier.Companion, Dp.j(120)), Dp.j(30)), RoundedCornerShapeKt.c(Dp.j(4))), ColorResources_androidKt.a(R.color.week_gray, composer, 6), null, 2, null);
                            ComposableLambda selectedLabel = ComposableLambdaKt.b(composer, 1454861143, true, new SelectedItemLabel(name));
                            final int selectedIndex = index;
                            final MutableState selectedFlagState = flagState;
                            // The action is rebuilt when any of these five values fails its
                            // composer.P check or nothing usable was fetched. A change to any of
                            // the five gives a fresh SelectItemAction that holds the new values.
                            Object[] selectedKeys = {onSelect, Integer.valueOf(selectedIndex), monthState, name, selectedFlagState};
                            composer.f(-568225417);
                            boolean selectedChanged = false;
                            for (int k = 0; k < 5; k++) {
                                selectedChanged |= composer.P(selectedKeys[k]);
                            }
                            Object selectAction = composer.g();
                            if (selectedChanged || selectAction == Composer.Companion.a()) {
                                selectAction = new SelectItemAction(onSelect, selectedIndex, name, monthState, selectedFlagState);
                                composer.H(selectAction);
                            }
                            composer.L();
                            // The entry is built from its label lambda, its action and its
                            // background. The label lambda only draws the name; the selected look
                            // comes from this background.
                            androidx.compose.material3.d_2.a(selectedLabel, (Function0) selectAction, selectedBackground, null, null, true, null, null, null, composer, 196614, 472);
                            composer.L();
                        } else {
                            composer.f(612646620);
                            // This differs from the matched branch only in its color, week_darker,
                            // its label class and its action class; the size and the rounded clip
                            // are the same.
                            Modifier otherBackground = BackgroundKt.b(ClipKt.a(SizeKt.g(SizeKt.n(Modifier.Companion, Dp.j(120)), Dp.j(30)), RoundedCornerShapeKt.c(Dp.j(4))), ColorResources_androidKt.a(R.color.week_darker, composer, 6), null, 2, null);
                            ComposableLambda otherLabel = ComposableLambdaKt.b(composer, -2085068562, true, new UnselectedItemLabel(name));
                            final int otherIndex = index;
                            final MutableState otherFlagState = flagState;
                            Object[] otherKeys = {onSelect, Integer.valueOf(otherIndex), monthState, name, otherFlagState};
                            composer.f(-568225417);
                            boolean otherChanged = false;
                            for (int k = 0; k < 5; k++) {
                                otherChanged |= composer.P(otherKeys[k]);
                            }
                            Object otherAction = composer.g();
                            if (otherChanged || otherAction == Composer.Companion.a()) {
                                // SelectOtherItemAction takes the same five values as
                                // SelectItemAction, and selecting this entry makes it the matched
                                // one the next time the menu is drawn.
                                otherAction = new SelectOtherItemAction(onSelect, otherIndex, name, monthState, otherFlagState);
                                composer.H(otherAction);
                            }
                            composer.L();
                            androidx.compose.material3.d_2.a(otherLabel, (Function0) otherAction, otherBackground, null, null, true, null, null, null, composer, 196614, 472);
                            composer.L();
                        }
                    }
                    index = nextIndex;
                }
                // These five calls close the groups opened for this row, in reverse order, before
                // the next row starts its own groups; a missing or reordered call would unbalance
                // the groups for the rows after it.
                composer.L();
                composer.L();
                composer.M();
                composer.L();
                composer.L();
            }
            if (ComposerKt.I()) {
                ComposerKt.S();
            }
        }
    }
