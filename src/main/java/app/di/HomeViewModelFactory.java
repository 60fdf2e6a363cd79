/*
 * Supplies the builder Koin runs for each ChildEntriesViewModel request, gathering six
 * collaborators from the calling scope and passing them to the constructor.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.ChildRepository;
import app.days.repository.MealTimesRepository;
import app.days.repository.EntryRepository;
import app.days.repository.PermissionsRepository;
import app.accident.ChildEntriesViewModel;
import app.repository.UserRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class HomeViewModelFactory extends Lambda implements Function2 {
    public static final HomeViewModelFactory instance = new HomeViewModelFactory();

    HomeViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ChildEntriesViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Arguments are resolved left to right in constructor order: AppPreferences,
        // EntryRepository, UserRepository, ChildRepository, PermissionsRepository,
        // MealTimesRepository. Each get uses the type alone, with no qualifier or parameters. If
        // any one type has no definition the call fails and no view model is returned. The
        // parameters passed to this builder are checked but not used.
        return new ChildEntriesViewModel((AppPreferences) componentScope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), (EntryRepository) componentScope.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null), (UserRepository) componentScope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null), (ChildRepository) componentScope.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null), (PermissionsRepository) componentScope.get(Reflection.getOrCreateKotlinClass(PermissionsRepository.class), null, null), (MealTimesRepository) componentScope.get(Reflection.getOrCreateKotlinClass(MealTimesRepository.class), null, null));
    }
}
