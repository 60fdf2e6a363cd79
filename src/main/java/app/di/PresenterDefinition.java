package app.di;

import app.repository.ReviewStatusRepository;
import app.viewmodel.ExportViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class PresenterDefinition extends r_2 implements p_2 {
    public static final PresenterDefinition INSTANCE = new PresenterDefinition();

    PresenterDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    /**
     * Builds an ExportViewModel around the ReviewStatusRepository Singleton from RepositoryModule.
     * The view model itself is registered with Factory kind.
     */
    public final ExportViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        q_2.e($this$viewModel, "$this$viewModel");
        q_2.e(it, "it");
        return new ExportViewModel(
                (ReviewStatusRepository) $this$viewModel.c(I_2.b(ReviewStatusRepository.class), null, null)
        );
    }
}
