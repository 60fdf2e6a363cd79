/*
 * Builds an Export object for StorageModule's factory entry, giving it the
 * UsersCanWorkOfflineRepository2 singleton from the Koin scope.
 */
package app.di;

import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel.Export;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class StorageViewModelDefinition extends Lambda<Export> implements Function2<Scope, ParametersHolder, Export> {
    public static final StorageViewModelDefinition INSTANCE = new StorageViewModelDefinition();

    StorageViewModelDefinition() {
        super(2);
    }

    @Override
    public final Export invoke(Scope viewModel, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Each call returns a new Export. The repository is the one cached by StorageModule, which
        // OfflinePinViewModel also receives.
        return new Export((UsersCanWorkOfflineRepository2) viewModel.get(Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null));
    }
}
