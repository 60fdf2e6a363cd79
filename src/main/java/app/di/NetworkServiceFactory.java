/*
 * Builds a ChildrenMasterViewModel for each Koin request, taking AppPreferences and
 * ChildRepository from the scope and creating a new DefaultDispatcherProvider in place.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.assessment.AppPreferences;

import app.repository.ChildRepository;

import app.viewmodel3.ChildrenMasterViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkServiceFactory extends Lambda implements Function2 {
    public static final NetworkServiceFactory INSTANCE = new NetworkServiceFactory();

    NetworkServiceFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    /**
     * The dispatcher provider is constructed here, not resolved, so each view model gets its own
     * instance and a Koin definition for it would not be used. The two gets fail if no definition
     * for their type is loaded.
     */
    public final ChildrenMasterViewModel create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // the third constructor argument is the dispatchers its Kotlin default names
        return new ChildrenMasterViewModel(scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null), new DefaultDispatcherProvider());
    }
}
