/*
 * Supplies the builder Koin runs for each FaultViewModel request, taking the preferences and the
 * repository from the scope.
 */
package app.di;

import android.app.Application;
import app.assessment.AppPreferences;
import app.children.FaultViewModel;
import app.repository.FaultRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SyncViewModelFactory extends Lambda implements Function2 {
    public static final SyncViewModelFactory instance = new SyncViewModelFactory();

    SyncViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    /**
     * Only the first two arguments come from Koin. The dispatcher provider is constructed directly
     * here, so each view model gets its own new DefaultDispatcherProvider, and rebinding a Koin
     * definition cannot replace it.
     */
    public final FaultViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The third parameter is the dispatchers its Kotlin default names.
        return new FaultViewModel((AppPreferences) componentScope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), (FaultRepository) componentScope.get(Reflection.getOrCreateKotlinClass(FaultRepository.class), null, null), new DefaultDispatcherProvider());
    }
}
