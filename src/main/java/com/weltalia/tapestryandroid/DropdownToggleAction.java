/*
 * A one-argument callback that flips the flag held in val$flagState each time it is invoked,
 * reading the current value with isOtherFlag and writing its inverse with setOtherFlag.
 */
package com.weltalia.tapestryandroid;

import app.frame.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DropdownToggleAction extends Lambda implements Function1 {
        final MutableState val$flagState;

        DropdownToggleAction(MutableState flagState) {
            super(1);
            this.val$flagState = flagState;
        }

        @Override
        public Object invoke(Object obj) {
            toggleExpanded(((Boolean) obj).booleanValue());
            return Unit.a;
        }

        /**
         * The Boolean argument z is unused: the new value depends only on the current flag, so
         * true always becomes false and false becomes true.
         */
        public final void toggleExpanded(boolean z) {
            ChildVerificationActivityKt.setOtherFlag(this.val$flagState, !ChildVerificationActivityKt.isOtherFlag(this.val$flagState));
        }
    }
