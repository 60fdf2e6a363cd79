/*
 * Holds five composable lambda singletons, each wrapped once at class load under a fixed key that
 * its body also passes to traceEventStart. The two-argument ones take a composer and an int mask.
 * lambda2 and lambda3 are three-argument forms that also receive a RowScope. All five are
 * reachable through the instance getters or directly through the public static fields.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SupportRequestComposables {
    public static final SupportRequestComposables instance = new SupportRequestComposables();

    public static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-655795148, false, SupportRequestLambda1.INSTANCE);
    public static Function3 lambda2 = ComposableLambdaKt.composableLambdaInstance(686717321, false, SupportRequestLambda2.INSTANCE);
    public static Function3 lambda3 = ComposableLambdaKt.composableLambdaInstance(1902898752, false, SupportRequestLambda3.INSTANCE);
    public static Function2 lambda4 = ComposableLambdaKt.composableLambdaInstance(-1985614225, false, SupportRequestLambda4.INSTANCE);
    public static Function2 lambda5 = ComposableLambdaKt.composableLambdaInstance(-429643048, false, SupportRequestLambda5.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function3 getLambda2() {
        return lambda2;
    }

    public final Function3 getLambda3() {
        return lambda3;
    }

    public final Function2 getLambda4() {
        return lambda4;
    }

    public final Function2 getLambda5() {
        return lambda5;
    }
}
