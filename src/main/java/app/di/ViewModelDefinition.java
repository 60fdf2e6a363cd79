package app.di;

import app.accident.DrinkMasterViewModel;
import app.assessment.AppPreferences;
import app.days.repository.AvailableDrinksRepository;
import app.days.repository.DrinkRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewModelDefinition extends Lambda implements Function2 {
    public static final ViewModelDefinition INSTANCE = new ViewModelDefinition();

    ViewModelDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    /**
     * Registered with Factory kind in SessionModule. Arguments go to the constructor by position:
     * AppPreferences, AvailableDrinksRepository, then DrinkRepository, which NetworkModule
     * registers as a Singleton.
     */
    public final DrinkMasterViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DrinkMasterViewModel(
                (AppPreferences) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (AvailableDrinksRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class), null, null),
                (DrinkRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, null)
        );
    }
}
