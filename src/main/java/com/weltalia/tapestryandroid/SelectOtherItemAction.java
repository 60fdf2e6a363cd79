/*
 * The click action for a dropdown entry that does not match the current month. It captures the
 * entry's list index and name with the shared month and flag states, and it turns that entry into
 * the current month.
 */
package com.weltalia.tapestryandroid;

import app.frame.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class SelectOtherItemAction extends Lambda implements Function0 {
                final Function1 val$onSelect;
                final int val$index;
                final String val$name;
                final MutableState val$monthState;
                final MutableState val$flagState;

                SelectOtherItemAction(Function1 onSelect, int i, String str, MutableState monthState, MutableState flagState) {
                    super(0);
                    this.val$onSelect = onSelect;
                    this.val$index = i;
                    this.val$name = str;
                    this.val$monthState = monthState;
                    this.val$flagState = flagState;
                }

                @Override
                public Object invoke() {
                    select();
                    return Unit.a;
                }

                /**
                 * onSelect first gets the index, for example 5 for the sixth entry. Then the name
                 * is stored in monthState, so this entry takes the week_gray branch the next time
                 * the menu is drawn, and finally the flag is cleared to close the menu.
                 */
                public final void select() {
                    this.val$onSelect.invoke(this.val$index);
                    ChildVerificationActivityKt.setMonth(this.val$monthState, this.val$name);
                    ChildVerificationActivityKt.setOtherFlag(this.val$flagState, false);
                }
            }
