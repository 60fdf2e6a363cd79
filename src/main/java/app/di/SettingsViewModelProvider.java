/*
 * Koin definition callback that builds a TutorialViewModel from AppPreferences and
 * ReviewStatusRepository2, each resolved unqualified from the calling scope and passed in that
 * order. The parameter holder is only null-checked.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.ReviewStatusRepository2;
import app.viewmodel3.TutorialViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SettingsViewModelProvider extends Lambda implements Function2 {
    public static final SettingsViewModelProvider instance = new SettingsViewModelProvider();

    SettingsViewModelProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Untyped entry Koin calls; the casts pick the typed overload below.
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final TutorialViewModel invoke(Scope viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // AppPreferences is resolved first, so if both definitions are missing the error names
        // AppPreferences.
        return new TutorialViewModel(
                 (AppPreferences)viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                 (ReviewStatusRepository2)viewModel.get(Reflection.getOrCreateKotlinClass(ReviewStatusRepository2.class), null, null));
    }
}
