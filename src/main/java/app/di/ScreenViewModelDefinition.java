/*
 * Supplies the Koin definition function that NetworkModule registers for ScreenViewModel. create
 * resolves a DrinkRepository from the calling scope and passes it to the constructor.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.days.repository.DrinkRepository;

import screen.ScreenViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ScreenViewModelDefinition extends Lambda implements Function2 {
    public static final ScreenViewModelDefinition INSTANCE = new ScreenViewModelDefinition();

    ScreenViewModelDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Called on every ScreenViewModel lookup, since the entry is a Factory. The DrinkRepository it
     * gets is the NetworkModule singleton, which needs DrinkDao and DrinkApi to resolve the first
     * time it is built.
     */
    public final ScreenViewModel create(Scope $this$viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ScreenViewModel(
                (DrinkRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, null)
        );
    }
}
