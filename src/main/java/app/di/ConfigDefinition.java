/*
 * Supplies the Koin definition function behind SessionModule's DrinkApi singleton. Rather than
 * constructing a DrinkApi, it returns the object that ReservedSourceHolder.getInstance yields.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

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
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Nothing is read from the scope. Because SessionModule wraps this in a SingleInstanceFactory,
     * Koin keeps the first returned object and does not call getInstance again in that container.
     */
    public final DrinkApi create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return ReservedSourceHolder.getInstance();
    }
}
