/*
 * Has the same shape as SupportRequestLambda2 but a different string resource id. The RowScope
 * goes unused, and the looked-up string goes to h0_2.b with the remaining arguments at null, zero
 * or false.
 */
package app.ui;

import androidx.compose.foundation.layout.RowScope;

import androidx.compose.material3.h0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

final class SupportRequestLambda3 extends Lambda implements Function3 {
    public static final SupportRequestLambda3 INSTANCE = new SupportRequestLambda3();

    SupportRequestLambda3() {
        super(3);
    }

    public final void content(RowScope button, Composer composer, int $composer) {
        // The result of 81 must be exactly 16 with a skipping composer for the body to be skipped.
        // So 48 can skip, but 49 or 81 runs the content.
        if (($composer & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1902898752, $composer, -1, "com.weltalia.tapestryandroid.ComposableSingletons$SupportRequestActivityKt.lambda-3.<anonymous> (SupportRequestActivity.kt:88)");
            }

            // The lookup goes through the composer passed in, so it runs again on every pass that
            // is not skipped.
            h0_2.b(StringResources_androidKt.stringResource(2131886953, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        content((RowScope) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
