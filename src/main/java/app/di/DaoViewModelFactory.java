/*
 * Supplies the Koin builder that makes a ThemeViewModel around the shared ReviewStatusRepository2
 * singleton.
 */
package app.di;

import app.repository.ReviewStatusRepository2;
import app.viewmodel.ThemeViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class DaoViewModelFactory extends Lambda implements Function2 {
    public static final DaoViewModelFactory instance = new DaoViewModelFactory();

    DaoViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ThemeViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Trace for a ThemeViewModel request: this builder runs and asks for
        // ReviewStatusRepository2. On first use, DaoFactory builds that repository by getting
        // AccountDao, which DatabaseFactory takes from the database. Later requests reuse both
        // cached singletons and only create a new view model.
        return new ThemeViewModel((ReviewStatusRepository2) componentScope.get(Reflection.getOrCreateKotlinClass(ReviewStatusRepository2.class), null, null));
    }
}
