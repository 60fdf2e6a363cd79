/*
 * Row content that looks up a string resource by its integer id in the current composition and
 * passes it as the first argument of h0_2.b; every other argument is null, zero or false. The
 * RowScope receiver fits the Function3 shape, but the body does not read it.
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

final class SupportRequestLambda2 extends Lambda implements Function3 {
    public static final SupportRequestLambda2 INSTANCE = new SupportRequestLambda2();

    SupportRequestLambda2() {
        super(3);
    }

    public final void content(RowScope button, Composer composer, int $composer) {
        // Three-argument lambdas test the mask with 81, which keeps bits 0, 4 and 6, against 16. A
        // mask of 16 or 18 can skip, while 17 (bit 0 set) or 80 (bit 6 set) runs the body.
        if (($composer & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(686717321, $composer, -1, "com.weltalia.tapestryandroid.ComposableSingletons$SupportRequestActivityKt.lambda-2.<anonymous> (SupportRequestActivity.kt:72)");
            }

            h0_2.b(StringResources_androidKt.stringResource(2131886209, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
