/*
 * Supplies the Koin definition function that RepositoryModule registers for ExportViewModel.
 * create resolves one ReviewStatusRepository from the calling scope and passes it to the
 * constructor.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.ReviewStatusRepository;
import app.viewmodel.ExportViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PresenterDefinition extends Lambda implements Function2 {
    public static final PresenterDefinition INSTANCE = new PresenterDefinition();

    PresenterDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Runs on every lookup because its entry is a Factory. The ReviewStatusRepository it receives
     * is the singleton RepositoryModule also registers, so every view model built here shares that
     * one repository.
     */
    public final ExportViewModel create(Scope $this$viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ExportViewModel(
                (ReviewStatusRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(ReviewStatusRepository.class), null, null)
        );
    }
}
