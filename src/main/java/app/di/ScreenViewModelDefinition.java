package app.di;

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
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final ScreenViewModel create(w7.a_2 $this$viewModel, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // Receives the DrinkRepository Singleton registered in NetworkModule. The ScreenViewModel
        // itself is registered with Factory kind.
        return new ScreenViewModel(
                (DrinkRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, null)
        );
    }
}
