/*
 * The click action for the dropdown entry that matches the current month. It captures that entry's
 * list index and name together with the shared month and flag states, and DropdownItemList builds
 * it again whenever one of those values changes.
 */
package com.weltalia.tapestryandroid;

import app.frame.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class SelectItemAction extends Lambda implements Function0 {
                final Function1 val$onSelect;
                final int val$index;
                final String val$name;
                final MutableState val$monthState;
                final MutableState val$flagState;

                SelectItemAction(Function1 onSelect, int i, String str, MutableState monthState, MutableState flagState) {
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
                 * The steps run in order. First onSelect gets the index, for example 3 for the
                 * fourth entry in the list. Then monthState takes the entry's name, and the flag
                 * is cleared, which closes the menu.
                 */
                public final void select() {
                    this.val$onSelect.invoke(this.val$index);
                    ChildVerificationActivityKt.setMonth(this.val$monthState, this.val$name);
                    ChildVerificationActivityKt.setOtherFlag(this.val$flagState, false);
                }
            }
