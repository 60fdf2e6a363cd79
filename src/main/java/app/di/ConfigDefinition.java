package app.di;

import app.valdelor.api.DrinkApi;
import app.valdelor.api.ReservedSourceHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConfigDefinition extends Lambda implements Function2 {
    public static final ConfigDefinition INSTANCE = new ConfigDefinition();

    ConfigDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final DrinkApi create(w7.a_2 $this$single, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // DrinkApi is not constructed here. The object returned by
        // ReservedSourceHolder.getInstance is registered as it is.
        return ReservedSourceHolder.getInstance();
    }
}
