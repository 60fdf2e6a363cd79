/*
 * Draws the name of the dropdown entry that matches the current month, as centered week_white text
 * across the full width of the entry. The highlight color is not set here; DropdownItemList
 * supplies it as the item's background.
 */
package com.weltalia.tapestryandroid;

import style.TextAlign;

import app.frame.Composer;
import app.frame.ComposerKt;

import kotlin.Unit;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.ui.Modifier;

import functions.Function2;

import jvm.Lambda;

import resources.ColorResources_androidKt;

final class SelectedItemLabel extends Lambda implements Function2 {
        final String val$name;

        SelectedItemLabel(String str) {
            super(2);
            this.val$name = str;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            renderLabel((Composer) obj, ((Number) obj2).intValue());
            return Unit.a;
        }

        public final void renderLabel(Composer composer, int i) {
            // When (i & 11) == 2 and composer.t() is true, it calls composer.A() and returns
            // without drawing the text.
            if ((i & 11) == 2 && composer.t()) {
                composer.A();
                return;
            }
            if (ComposerKt.I()) {
                ComposerKt.T(1454861143, i, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:569)");
            }
            // The full-width modifier is needed for the center alignment to take effect; without
            // it the text would be centered only within its own width.
            Modifier fillMaxWidth = SizeKt.f(Modifier.Companion, 0.0f, 1, null);
            long color = ColorResources_androidKt.a(R.color.week_white, composer, 6);
            int center = TextAlign.b.a();
            // Only the text, modifier, color and alignment are set; every other slot gets 0L,
            // null, 0 or false.
            TextKt.b(this.val$name, fillMaxWidth, color, 0L, null, null, null, 0L, null, TextAlign.g(center), 0L, 0, false, 0, 0, null, null, composer, 48, 0, 130552);
            if (ComposerKt.I()) {
                ComposerKt.S();
            }
        }
    }
