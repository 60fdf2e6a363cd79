/*
 * Innermost of the three first-activity lambdas: it calls SpinnerKt.Spinner with values from
 * h_2.j(144), h_2.j(96) and h_2.j(12), and leaves the other numeric arguments at zero.
 */
package app.ui;

import E0.h_2;

import alerts.SpinnerKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class FirstActivityLambda1 extends Lambda implements Function2 {
    public static final FirstActivityLambda1 INSTANCE = new FirstActivityLambda1();

    FirstActivityLambda1() {
        super(2);
    }

    public final void content(Composer composer, int lambdaId) {
        // The mask 11 keeps bits 0, 1 and 3, and the body is skipped only when those read exactly
        // 2 and the composer allows skipping. For example, masks 2 and 6 can skip, while 3 or 10
        // always run the body.
        if ((lambdaId & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1627242023, lambdaId, -1, "com.weltalia.tapestryandroid.ComposableSingletons$FirstActivityKt.lambda-1.<anonymous> (FirstActivity.kt:31)");
            }

            SpinnerKt.Spinner(h_2.j(144), h_2.j(96), 0.0f, 0L, 0L, 0L, 0L, h_2.j(12), composer, 12582966, 124);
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
