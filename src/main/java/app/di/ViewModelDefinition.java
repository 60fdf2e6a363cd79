package app.di;

import app.accident.DrinkMasterViewModel;
import app.assessment.AppPreferences;
import app.days.repository.AvailableDrinksRepository;
import app.days.repository.DrinkRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class ViewModelDefinition extends r_2 implements p_2 {
    public static final ViewModelDefinition INSTANCE = new ViewModelDefinition();

    ViewModelDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    /**
     * Registered with Factory kind in SessionModule. Arguments go to the constructor by position:
     * AppPreferences, AvailableDrinksRepository, then DrinkRepository, which NetworkModule
     * registers as a Singleton.
     */
    public final DrinkMasterViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        q_2.e($this$viewModel, "$this$viewModel");
        q_2.e(it, "it");
        return new DrinkMasterViewModel(
                (AppPreferences) $this$viewModel.c(I_2.b(AppPreferences.class), null, null),
                (AvailableDrinksRepository) $this$viewModel.c(I_2.b(AvailableDrinksRepository.class), null, null),
                (DrinkRepository) $this$viewModel.c(I_2.b(DrinkRepository.class), null, null)
        );
    }
}
