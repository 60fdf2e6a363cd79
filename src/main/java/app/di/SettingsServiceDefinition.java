/*
 * Resolves a DiaryDataSource by returning DiaryDataSourceHolder.getInstance() as is. invoke takes
 * Koin's two untyped arguments, casts them and delegates to create. There the scope and parameters
 * holder only pass a null check and take no part in building the result.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.valdelor.api.DiaryDataSource;
import app.valdelor.api.DiaryDataSourceHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SettingsServiceDefinition extends Lambda implements Function2 {
    public static final SettingsServiceDefinition INSTANCE = new SettingsServiceDefinition();

    SettingsServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        // The casts assume Koin passes a Scope first and a ParametersHolder second; any other type
        // throws ClassCastException here.
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule: the care-diary day source that
     * DiaryDataSourceHolder shares.
     */
    public final DiaryDataSource create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return DiaryDataSourceHolder.getInstance();
    }
}
