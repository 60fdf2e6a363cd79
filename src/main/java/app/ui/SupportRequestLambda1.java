/*
 * Composable body with no content: when it is not skipped it only opens and closes a trace event,
 * so composing it emits nothing of its own.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class SupportRequestLambda1 extends Lambda implements Function2 {
    public static final SupportRequestLambda1 INSTANCE = new SupportRequestLambda1();

    SupportRequestLambda1() {
        super(2);
    }

    public final void content(Composer composer, int lambdaId) {
        // Mask bits 0, 1 and 3 (11) must equal 2 and the composer must be skipping. For example,
        // mask 2 skips, while mask 3 runs the empty body.
        if ((lambdaId & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-655795148, lambdaId, -1, "com.weltalia.tapestryandroid.ComposableSingletons$SupportRequestActivityKt.lambda-1.<anonymous> (SupportRequestActivity.kt:54)");
            }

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
