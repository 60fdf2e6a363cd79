/*
 * Builds a UsersViewModel around the UserRepository found in the Koin scope.
 */
package app.di;

import app.repository.UserRepository;
import app.viewmodel.UsersViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class NetworkViewModelDefinition extends Lambda<UsersViewModel> implements Function2<Scope, ParametersHolder, UsersViewModel> {
    public static final NetworkViewModelDefinition INSTANCE = new NetworkViewModelDefinition();

    NetworkViewModelDefinition() {
        super(2);
    }

    @Override
    public final UsersViewModel invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Each call gives a new view model. The repository comes from whatever entry is registered
        // for UserRepository, such as one built by NetworkRepositoryDefinition, and an
        // unregistered type makes the lookup throw.
        return new UsersViewModel((UserRepository) viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
