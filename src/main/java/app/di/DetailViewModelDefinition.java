/*
 * Supplies the Koin definition function that DetailModule registers for LoginViewModel3. invoke
 * casts its two arguments, and create resolves the single StoredCredentialsRepository dependency
 * from the calling scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.StoredCredentialsRepository;
import app.viewmodel3.LoginViewModel3;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DetailViewModelDefinition extends Lambda implements Function2 {
    public static final DetailViewModelDefinition INSTANCE = new DetailViewModelDefinition();

    DetailViewModelDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Builds a new view model on each call. The repository comes from an unqualified lookup, so
     * StoredCredentialsRepository must be registered by type in a loaded module, or this call
     * throws before construction.
     */
    public final LoginViewModel3 create(Scope $this$viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new LoginViewModel3(
                (StoredCredentialsRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null)
        );
    }
}
