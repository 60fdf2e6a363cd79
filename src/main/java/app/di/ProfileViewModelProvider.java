/*
 * Koin definition callback that builds a GeneralLogViewModel from three unqualified lookups in the
 * calling scope: EntryRepository, ChildRepository and AppPreferences, passed in that order. The
 * parameter holder is checked for null but not read.
 */
package app.di;

import app.accident.GeneralLogViewModel;
import app.days.repository.EntryRepository;
import app.assessment.AppPreferences;
import app.repository.ChildRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class ProfileViewModelProvider extends Lambda implements Function2 {
    public static final ProfileViewModelProvider instance = new ProfileViewModelProvider();

    ProfileViewModelProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Untyped Function2 entry; the casts route Koin's call to the typed overload below.
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final GeneralLogViewModel invoke(Scope viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "it");
        // The lookups run left to right, so a missing definition surfaces as the first unresolved
        // type in that order.
        return new GeneralLogViewModel((EntryRepository)viewModel.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null), (ChildRepository)viewModel.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null), (AppPreferences)viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null));
    }
}
