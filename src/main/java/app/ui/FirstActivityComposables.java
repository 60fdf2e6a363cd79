/*
 * Holds three composable lambda singletons that nest into one screen: lambda3 passes lambda2 to
 * Scaffold.wrap, lambda2 passes lambda1 to X_2.a, and lambda1 calls SpinnerKt.Spinner. Each is
 * wrapped once at class load under a fixed key, and that key matches the one its own body passes
 * to traceEventStart.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

/**
 * Cached lambdas for first activity.
 */
public final class FirstActivityComposables {
    public static final FirstActivityComposables instance = new FirstActivityComposables();

    public static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-1627242023, false, FirstActivityLambda1.INSTANCE);
    public static Function2 lambda2 = ComposableLambdaKt.composableLambdaInstance(398730004, false, FirstActivityLambda2.INSTANCE);
    public static Function2 lambda3 = ComposableLambdaKt.composableLambdaInstance(2034438480, false, FirstActivityLambda3.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }

    public final Function2 getLambda3() {
        return lambda3;
    }
}
