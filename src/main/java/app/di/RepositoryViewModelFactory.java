/*
 * Builds a new ShareViewModel for each Koin request around the StaffListRepository singleton
 * resolved from the scope, so all view models made this way share one repository.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.StaffListRepository;

import app.viewmodel.ShareViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RepositoryViewModelFactory extends Lambda implements Function2 {
    public static final RepositoryViewModelFactory INSTANCE = new RepositoryViewModelFactory();

    RepositoryViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ShareViewModel create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // A null qualifier selects the unqualified StaffListRepository definition; Koin fails here
        // if none is loaded.
        return new ShareViewModel(scope.get(Reflection.getOrCreateKotlinClass(StaffListRepository.class), null, null));
    }
}
