/*
 * Middle layer of the first-activity tree: it calls X_2.a with a color read from a resource id in
 * the current composition and with lambda1 as its composable argument. The remaining arguments are
 * null or zero.
 */
package app.ui;

import androidx.compose.material3.X_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.ColorResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class FirstActivityLambda2 extends Lambda implements Function2 {
    public static final FirstActivityLambda2 INSTANCE = new FirstActivityLambda2();

    FirstActivityLambda2() {
        super(2);
    }

    public final void content(Composer composer, int lambdaId) {
        // This uses the same skip test as the other two-argument lambdas: mask bits 0, 1 and 3
        // must read exactly 2.
        if ((lambdaId & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(398730004, lambdaId, -1, "com.weltalia.tapestryandroid.ComposableSingletons$FirstActivityKt.lambda-2.<anonymous> (FirstActivity.kt:28)");
            }

            // lambda1 is fetched through the shared instance on every run, so reassigning the
            // public static FirstActivityComposables.lambda1 changes what is passed here.
            X_2.a(null, null, ColorResources_androidKt.colorResource(2131100468, composer, 6), 0L, 0.0f, 0.0f, null, FirstActivityComposables.instance.getLambda1(), composer, 12582912, 123);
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
