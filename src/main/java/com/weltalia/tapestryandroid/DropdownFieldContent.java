/*
 * Draws the closed part of the month dropdown: a text field showing the current month, with a
 * trailing icon and a menu attached. It reads two shared states: monthState gives the field text,
 * and flagState decides whether the menu is open. It builds TrailingIconContent,
 * CollapseDropdownAction and DropdownItemList around those same two states. A selection made in
 * the menu therefore writes back into the states this field reads, and the field shows the change
 * the next time it is drawn. The onFlagChanged callback is only passed through to
 * DropdownItemList.
 */
package com.weltalia.tapestryandroid;

import app.frame.Composer;
import app.frame.ComposerKt;
import app.frame.MutableState;

import composable.ComposableLambdaKt;

import kotlin.Unit;

import androidx.compose.material3.ExposedDropdownMenuBoxScope;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.material3.ExposedDropdownMenuDefaults;
import androidx.compose.ui.Modifier;

import labels.FieldLabels;

import java.util.List;

import functions.Function0;
import functions.Function1;
import functions.Function3;

import jvm.Intrinsics;
import jvm.Lambda;

import resources.ColorResources_androidKt;

final class DropdownFieldContent extends Lambda implements Function3 {
        final MutableState val$flagState;
        final MutableState val$monthState;
        final List<String> val$months;
        final Function1 val$onFlagChanged;

        DropdownFieldContent(MutableState flagState, MutableState monthState, List<String> list, Function1 onFlagChanged) {
            super(3);
            this.val$flagState = flagState;
            this.val$monthState = monthState;
            this.val$months = list;
            this.val$onFlagChanged = onFlagChanged;
        }

        @Override
        public Object invoke(Object obj, Object obj2, Object obj3) {
            renderDropdownBox((ExposedDropdownMenuBoxScope) obj, (Composer) obj2, ((Number) obj3).intValue());
            return Unit.a;
        }

        public final void renderDropdownBox(ExposedDropdownMenuBoxScope boxScope, Composer composer, int i) {
            Intrinsics.e(boxScope, "$this$ExposedDropdownMenuBox");
            if (ComposerKt.I()) {
                ComposerKt.T(218674711, i, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:520)");
            }
            // The anchor modifier comes from boxScope, so the text field is tied to this box and
            // the menu opens relative to it.
            Modifier anchor = boxScope.b(Modifier.Companion);
            // The field text is read from monthState every time this draws, and that is the only
            // source of the text shown.
            String month = ChildVerificationActivityKt.getMonth(this.val$monthState);
            ExposedDropdownMenuDefaults exposedDropdownMenuDefaults = ExposedDropdownMenuDefaults.a;
            // The four week_darkgray lookups and the two week_white lookups return the same
            // values; each one fills its own positional slot in the colors call below.
            long darkGray1 = ColorResources_androidKt.a(R.color.week_darkgray, composer, 6);
            long darkGray2 = ColorResources_androidKt.a(R.color.week_darkgray, composer, 6);
            long darkGray3 = ColorResources_androidKt.a(R.color.week_darkgray, composer, 6);
            long darkGray4 = ColorResources_androidKt.a(R.color.week_darkgray, composer, 6);
            long white = ColorResources_androidKt.a(R.color.week_white, composer, 6);
            // Only six slots get real colors; every other color slot gets 0L. The trailing
            // integers are the flag words passed along with the composer.
            TextFieldColors colors = exposedDropdownMenuDefaults.b(darkGray2, darkGray1, 0L, 0L, ColorResources_androidKt.a(R.color.week_white, composer, 6), white, 0L, 0L, 0L, 0L, null, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, darkGray4, darkGray3, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer, 0, 0, 0, ExposedDropdownMenuDefaults.c << 27, 2122317772, 255);
            // EmptyStringConsumer is the change callback, so any text handed to it is dropped. The
            // field only ever shows what monthState holds. The trailing icon lambda shares
            // flagState, so the icon follows the same flag as the menu.
            androidx.compose.material3.L_2.a(month, EmptyStringConsumer.INSTANCE, anchor, false, true, null, FieldLabels.INSTANCE.fieldLabel(), null, null, ComposableLambdaKt.b(composer, 1471087438, true, new TrailingIconContent(this.val$flagState)), null, null, null, false, null, null, null, false, 0, 0, null, null, colors, composer, 806903856, 0, 0, 4193704);
            // isOtherFlag decides whether the menu is open. TrailingIconContent reads the same
            // flag, so the icon and the menu cannot drift apart.
            boolean isOtherFlag = ChildVerificationActivityKt.isOtherFlag(this.val$flagState);
            MutableState flagState = this.val$flagState;
            composer.f(1157296644);
            // A new CollapseDropdownAction is built only when the check on flagState reports true
            // or the fetched value equals Composer.Companion.a(); otherwise the fetched object is
            // reused as the dismiss action.
            boolean changed = composer.P(flagState);
            Object onDismiss = composer.g();
            if (changed || onDismiss == Composer.Companion.a()) {
                onDismiss = new CollapseDropdownAction(flagState);
                composer.H(onDismiss);
            }
            composer.L();
            // The menu body is DropdownItemList, built with the month list, the callback and both
            // states, so its item actions can set the month and close the menu.
            boxScope.c(isOtherFlag, (Function0) onDismiss, null, ComposableLambdaKt.b(composer, 1011182345, true, new DropdownItemList(this.val$months, this.val$onFlagChanged, this.val$monthState, this.val$flagState)), composer, 35840, 4);
            if (ComposerKt.I()) {
                ComposerKt.S();
            }
        }
    }
