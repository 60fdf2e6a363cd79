/*
 * Draws one list item of the dialog as a column with two children: a title formatted from
 * R.string.flag_name_format with the captured name, and below it the month dropdown box. Whether
 * the box is open is read from flagState through isFlag. A cached ExpandedToggle built on
 * flagState handles open and close requests. The box content is ExposedDropdownContent, which gets
 * flagState, monthState, the month list and onFlagChanged, so the states passed in here are the
 * ones the nested dropdown reads and writes.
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

import composable.ComposableLambdaKt;

import alignment.Alignment;

import kotlin.Unit;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import layouts.Arrangement;
import layouts.ColumnKt;
import layouts.ColumnScopeInstance;

import lazy.LazyItemScope;

import measure.LayoutKt;
import measure.MeasurePolicy;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import functions.Function3;

import jvm.Intrinsics;
import jvm.Lambda;

import node.ComposeUiNode;

import resources.StringResources_androidKt;

import unit.Dp;

final class VerifyItemContent extends Lambda implements Function3 {
        final String val$name;
        final MutableState val$flagState;
        final MutableState val$monthState;
        final List<String> val$months;
        final Function1 val$onFlagChanged;

        VerifyItemContent(String str, MutableState flagState, MutableState monthState, List<String> list, Function1 onFlagChanged) {
            super(3);
            this.val$name = str;
            this.val$flagState = flagState;
            this.val$monthState = monthState;
            this.val$months = list;
            this.val$onFlagChanged = onFlagChanged;
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            renderItem((LazyItemScope) obj, (Composer) obj2, ((Number) obj3).intValue());
            return Unit.a;
        }

        public final void renderItem(LazyItemScope item, Composer composer, int i) {
            Intrinsics.e(item, "$this$item");
            // When (i & 81) == 16 and composer.t() is true, it calls composer.A() and returns
            // before the column is built.
            if ((i & 81) == 16 && composer.t()) {
                composer.A();
                return;
            }
            if (ComposerKt.I()) {
                ComposerKt.T(1645750612, i, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:387)");
            }
            // The column modifier is built with SizeKt.s, and the column's children are aligned by
            // Alignment.Companion.d() and arranged by Arrangement.a.b().
            Modifier wrapContentWidth = SizeKt.s(Modifier.Companion, null, false, 3, null);
            Alignment.Horizontal horizontalAlignment = Alignment.Companion.d();
            Arrangement.HorizontalOrVertical verticalArrangement = Arrangement.a.b();
            // The fields are copied into final locals so that the lambdas built below can capture
            // them.
            final String name = this.val$name;
            final MutableState flagState = this.val$flagState;
            final MutableState monthState = this.val$monthState;
            final List<String> months = this.val$months;
            final Function1 onFlagChanged = this.val$onFlagChanged;
            composer.f(-483455358);
            MeasurePolicy measurePolicy = ColumnKt.a(verticalArrangement, horizontalAlignment, composer, 54);
            composer.f(-1323940314);
            int keyHash = ComposablesKt.a(composer, 0);
            CompositionLocalMap localMap = composer.E();
            ComposeUiNode.Companion companion = ComposeUiNode.t;
            Function0<ComposeUiNode> constructor = companion.a();
            Function3 materializer = LayoutKt.b(wrapContentWidth);
            // As in DropdownItemList, the column node is built from companion.a() on the
            // composer.n() branch. The key hash is written only when updater.n() is true or the
            // stored value differs from keyHash.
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
            if (updater.n() || !Intrinsics.a(updater.g(), Integer.valueOf(keyHash))) {
                updater.H(Integer.valueOf(keyHash));
                updater.K(Integer.valueOf(keyHash), setKeyHash);
            }
            // The materializer applies wrapContentWidth to the column node before the title and
            // the box are added.
            materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0);
            composer.f(2058660585);
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.a;
            // A 10 dp bottom padding separates the title from the box below.
            Modifier titlePadding = PaddingKt.l(Modifier.Companion, Dp.j(0), Dp.j(0), Dp.j(0), Dp.j(10));
            // The name goes in as the single format argument of flag_name_format; a string that
            // expects more arguments would fail at format time.
            TextKt.b(StringResources_androidKt.b(R.string.flag_name_format, new Object[]{name}, composer, 70), titlePadding, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068);
            // A 20 dp bottom padding follows the box and spaces it from whatever comes after this
            // item.
            Modifier boxPadding = PaddingKt.l(Modifier.Companion, Dp.j(0), Dp.j(0), Dp.j(0), Dp.j(20));
            // This item reads isFlag, while the nested field and menu in DropdownFieldContent read
            // isOtherFlag from the same flagState.
            boolean isFlag = ChildVerificationActivityKt.isFlag(flagState);
            composer.f(1157296644);
            // A new ExpandedToggle is built only when the check on flagState is true or the
            // fetched value equals Composer.Companion.a(); otherwise the fetched object is reused.
            boolean changed = composer.P(flagState);
            Object onExpandedChange = composer.g();
            if (changed || onExpandedChange == Composer.Companion.a()) {
                onExpandedChange = new ExpandedToggle(flagState);
                composer.H(onExpandedChange);
            }
            composer.L();
            // The box gets the open state, the toggle, the padding and an ExposedDropdownContent
            // lambda, so the box and its content share flagState and monthState.
            androidx.compose.material3.w_2.a(isFlag, (Function1) onExpandedChange, boxPadding, ComposableLambdaKt.b(composer, 637600992, true, new ExposedDropdownContent(flagState, monthState, months, onFlagChanged)), composer, 3456, 0);
            // These four calls close the column's groups in reverse order of opening; reordering
            // them would unbalance the groups for the items after this one.
            composer.L();
            composer.M();
            composer.L();
            composer.L();
            if (ComposerKt.I()) {
                ComposerKt.S();
            }
        }
    }
