/*
 * Builds a new CredentialViewModel for each Koin request around the StoredCredentialsRepository
 * resolved from the scope, which StorageModule2 registers as a singleton.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.StoredCredentialsRepository;

import app.viewmodel.CredentialViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StorageViewModelFactory extends Lambda implements Function2 {
    public static final StorageViewModelFactory INSTANCE = new StorageViewModelFactory();

    StorageViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final CredentialViewModel create(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(params, "it");
        // On the first request this lookup also builds the repository, which in turn resolves
        // NetworkClient and SettingSync. A missing NetworkClient definition makes this call fail.
        return new CredentialViewModel(scope.get(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null));
    }
}
