package app.di;

import app.valdelor.api.DrinkApi;
import app.valdelor.api.ReservedSourceHolder;

import n5.p_2;

import o5.q_2;
import o5.r_2;

final class ConfigDefinition extends r_2 implements p_2 {
    public static final ConfigDefinition INSTANCE = new ConfigDefinition();

    ConfigDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final DrinkApi create(w7.a_2 $this$single, t7.a_2 it) {
        q_2.e($this$single, "$this$single");
        q_2.e(it, "it");
        // DrinkApi is not constructed here. The object returned by
        // ReservedSourceHolder.getInstance is registered as it is.
        return ReservedSourceHolder.getInstance();
    }
}
