/*
 * Works like SupportRequestLambda4 but with its own string resource id: the looked-up string goes
 * first into h0_2.b, and the remaining arguments stay null, zero or false.
 */
package app.ui;

import androidx.compose.material3.h0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class SupportRequestLambda5 extends Lambda implements Function2 {
    public static final SupportRequestLambda5 INSTANCE = new SupportRequestLambda5();

    SupportRequestLambda5() {
        super(2);
    }

    public final void content(Composer composer, int lambdaId) {
        // With (mask & 11) == 2 and a skipping composer, nothing runs, not even the trace calls.
        // Mask 2 qualifies; mask 11 does not.
        if ((lambdaId & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Trace start and end are each guarded by isTraceInProgress, so nothing is
                // recorded when no trace is active.
                ComposerKt.traceEventStart(-429643048, lambdaId, -1, "com.weltalia.tapestryandroid.ComposableSingletons$SupportRequestActivityKt.lambda-5.<anonymous> (SupportRequestActivity.kt:148)");
            }

            h0_2.b(StringResources_androidKt.stringResource(2131886404, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
