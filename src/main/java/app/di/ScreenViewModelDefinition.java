package app.di;

import app.days.repository.DrinkRepository;

import screen.ScreenViewModel;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class ScreenViewModelDefinition extends r_2 implements p_2 {
    public static final ScreenViewModelDefinition INSTANCE = new ScreenViewModelDefinition();

    ScreenViewModelDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final ScreenViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        q_2.e($this$viewModel, "$this$viewModel");
        q_2.e(it, "it");
        // Receives the DrinkRepository Singleton registered in NetworkModule. The ScreenViewModel
        // itself is registered with Factory kind.
        return new ScreenViewModel(
                (DrinkRepository) $this$viewModel.c(I_2.b(DrinkRepository.class), null, null)
        );
    }
}
