/*
 * Koin definition callback that builds a FoodViewModel around the FoodRepository resolved from the
 * calling scope. CoreModule2 registers it as a factory, so every view model is new, but they all
 * share the singleton FoodRepository.
 */
package app.di;

import app.days.repository.FoodRepository;
import app.food.FoodViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class ViewModelProvider extends Lambda implements Function2 {
    public static final ViewModelProvider instance = new ViewModelProvider();

    ViewModelProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final FoodViewModel invoke(Scope viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Throws when no FoodRepository definition is loaded in the container.
        return new FoodViewModel((FoodRepository)viewModel.get(Reflection.getOrCreateKotlinClass(FoodRepository.class), null, null));
    }
}
