/*
 * Draws the trailing icon of the month field from the shared flag state. DropdownFieldContent
 * passes in the same flagState that controls the menu, so the icon shows the same open or closed
 * state as the menu.
 */
package com.weltalia.tapestryandroid;

import app.frame.Composer;
import app.frame.ComposerKt;
import app.frame.MutableState;

import kotlin.Unit;

import androidx.compose.material3.ExposedDropdownMenuDefaults;

import functions.Function2;

import jvm.Lambda;

final class TrailingIconContent extends Lambda implements Function2 {
        final MutableState val$flagState;

        TrailingIconContent(MutableState flagState) {
            super(2);
            this.val$flagState = flagState;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            renderTrailingIcon((Composer) obj, ((Number) obj2).intValue());
            return Unit.a;
        }

        public final void renderTrailingIcon(Composer composer, int i) {
            // When (i & 11) == 2 and composer.t() is true, it calls composer.A() and returns
            // without drawing.
            if ((i & 11) == 2 && composer.t()) {
                composer.A();
                return;
            }
            if (ComposerKt.I()) {
                ComposerKt.T(1471087438, i, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:527)");
            }
            // The value passed is isOtherFlag, the same flag that DropdownFieldContent uses to
            // open the menu, so the icon and the menu stay in step.
            ExposedDropdownMenuDefaults.a.a(ChildVerificationActivityKt.isOtherFlag(this.val$flagState), composer, ExposedDropdownMenuDefaults.c << 3);
            if (ComposerKt.I()) {
                ComposerKt.S();
            }
        }
    }
