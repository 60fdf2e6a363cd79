/*
 * Outermost first-activity lambda: it calls Scaffold.wrap with two false flags and lambda2 as
 * content, so composing it composes lambda2 and, through that, lambda1.
 */
package app.ui;

import scaffold.Scaffold;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class FirstActivityLambda3 extends Lambda implements Function2 {
    public static final FirstActivityLambda3 INSTANCE = new FirstActivityLambda3();

    FirstActivityLambda3() {
        super(2);
    }

    public final void content(Composer composer, int lambdaId) {
        // It is skipped when (mask & 11) == 2, for example mask 2, and the composer is skipping.
        if ((lambdaId & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // traceEventStart and traceEventEnd run only while a trace is in progress, and
                // they bracket the call below under this lambda's key.
                ComposerKt.traceEventStart(2034438480, lambdaId, -1, "com.weltalia.tapestryandroid.ComposableSingletons$FirstActivityKt.lambda-3.<anonymous> (FirstActivity.kt:27)");
            }

            Scaffold.wrap(false, false, FirstActivityComposables.instance.getLambda2(), composer, 384, 3);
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
