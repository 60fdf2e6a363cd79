/*
 * A no-argument callback that sets the flag held in val$flagState to false through
 * ChildVerificationActivityKt.setOtherFlag. DropdownFieldContent passes it to the dropdown box as
 * the box's dismiss action, so it closes the menu no matter what state the flag was in before.
 */
package com.weltalia.tapestryandroid;

import app.frame.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CollapseDropdownAction extends Lambda implements Function0 {
        final MutableState val$flagState;

        CollapseDropdownAction(MutableState flagState) {
            super(0);
            this.val$flagState = flagState;
        }

        @Override
        public Object invoke() {
            collapse();
            return Unit.a;
        }

        public final void collapse() {
            ChildVerificationActivityKt.setOtherFlag(this.val$flagState, false);
        }
    }
