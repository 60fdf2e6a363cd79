/*
 * Builds a SearchViewModel for the factory entry in AccountModule, giving it the shared
 * UsersCanWorkOfflineRepository from the scope.
 */
package app.di;

import app.repository.UsersCanWorkOfflineRepository;
import app.viewmodel.SearchViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class AccountViewModelDefinition extends Lambda<SearchViewModel> implements Function2<Scope, ParametersHolder, SearchViewModel> {
    public static final AccountViewModelDefinition INSTANCE = new AccountViewModelDefinition();

    AccountViewModelDefinition() {
        super(2);
    }

    @Override
    public final SearchViewModel invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Called on each lookup, so each SearchViewModel is new but all of them wrap the same
        // repository singleton. The cast holds because the entry is keyed by that class.
        return new SearchViewModel((UsersCanWorkOfflineRepository) viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository.class), null, null));
    }
}
