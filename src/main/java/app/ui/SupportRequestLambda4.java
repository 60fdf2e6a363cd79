/*
 * Two-argument composable body that reads one string resource by id and passes it as the first
 * argument of h0_2.b, with all other arguments null, zero or false. Unlike lambda2 and lambda3, it
 * takes no RowScope.
 */
package app.ui;

import androidx.compose.material3.h0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class SupportRequestLambda4 extends Lambda implements Function2 {
    public static final SupportRequestLambda4 INSTANCE = new SupportRequestLambda4();

    SupportRequestLambda4() {
        super(2);
    }

    public final void content(Composer composer, int lambdaId) {
        // Mask bits 0, 1 and 3 must read 2: mask 6 can skip, while mask 7 or 10 runs the body.
        if ((lambdaId & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // The trace key repeats the key used when this lambda was wrapped in
                // SupportRequestComposables.
                ComposerKt.traceEventStart(-1985614225, lambdaId, -1, "com.weltalia.tapestryandroid.ComposableSingletons$SupportRequestActivityKt.lambda-4.<anonymous> (SupportRequestActivity.kt:126)");
            }

            h0_2.b(StringResources_androidKt.stringResource(2131886374, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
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
