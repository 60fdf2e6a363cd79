/*
 * Draws the name of a dropdown entry that is not the current month, as centered week_white text
 * across the full width of the entry. Apart from its group key it matches SelectedItemLabel. The
 * darker week_darker background that sets the two apart comes from DropdownItemList.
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

final class UnselectedItemLabel extends Lambda implements Function2 {
                final String val$name;

                UnselectedItemLabel(String str) {
                    super(2);
                    this.val$name = str;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    renderLabel((Composer) obj, ((Number) obj2).intValue());
                    return Unit.a;
                }

                public final void renderLabel(Composer composer, int i) {
                    // When (i & 11) == 2 and composer.t() is true, it calls composer.A() and
                    // returns without drawing.
                    if ((i & 11) == 2 && composer.t()) {
                        composer.A();
                        return;
                    }
                    if (ComposerKt.I()) {
                        ComposerKt.T(-2085068562, i, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:595)");
                    }
                    // The full width is needed so that the centered alignment places the name in
                    // the middle of the entry rather than at its left edge.
                    Modifier fillMaxWidth = SizeKt.f(Modifier.Companion, 0.0f, 1, null);
                    // The text color is week_white, the same as for the selected entry, so only
                    // the background tells the two kinds of entry apart.
                    long color = ColorResources_androidKt.a(R.color.week_white, composer, 6);
                    int center = TextAlign.b.a();
                    // The text, modifier, color and alignment are the only values passed that are
                    // not defaults.
                    TextKt.b(this.val$name, fillMaxWidth, color, 0L, null, null, null, 0L, null, TextAlign.g(center), 0L, 0, false, 0, 0, null, null, composer, 48, 0, 130552);
                    if (ComposerKt.I()) {
                        ComposerKt.S();
                    }
                }
            }
