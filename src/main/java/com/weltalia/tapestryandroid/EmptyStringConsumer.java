/*
 * A shared callback that accepts a String and does nothing with it. DropdownFieldContent uses it
 * as the text field's change callback, so edits never reach monthState.
 */
package com.weltalia.tapestryandroid;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyStringConsumer extends Lambda implements Function1 {
        /**
         * One stateless instance is shared by every caller, because nothing is captured.
         */
        public static final EmptyStringConsumer INSTANCE = new EmptyStringConsumer();

        EmptyStringConsumer() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            accept((String) obj);
            return Unit.a;
        }

        public final void accept(String it) {
            // The only effect is the non-null check on it; the string itself is dropped.
            Intrinsics.checkNotNullParameter(it, "it");
        }
    }
