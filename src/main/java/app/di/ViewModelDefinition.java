/*
 * Supplies the Koin definition function that SessionModule registers for DrinkMasterViewModel.
 * create resolves three collaborators from the calling scope and passes them to the constructor by
 * position.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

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
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Lookups are unqualified and run in argument order: AppPreferences,
     * AvailableDrinksRepository, then DrinkRepository. The first unresolved type stops
     * construction. DrinkRepository is the NetworkModule singleton, so building this view model
     * needs both NetworkModule and SessionModule loaded.
     */
    public final DrinkMasterViewModel create(Scope $this$viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DrinkMasterViewModel(
                (AppPreferences) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (AvailableDrinksRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class), null, null),
                (DrinkRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, null)
        );
    }
}
