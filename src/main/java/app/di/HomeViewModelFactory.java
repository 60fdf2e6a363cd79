package app.di;

import app.assessment.AppPreferences;
import app.repository.ChildRepository;
import app.days.repository.MealTimesRepository;
import app.days.repository.EntryRepository;
import app.days.repository.PermissionsRepository;
import app.accident.ChildEntriesViewModel;
import app.repository.UserRepository;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds a new ChildEntriesViewModel on each request. All six dependencies come from the scope,
 * none is declared in HomeModule, and lookup parameters are ignored.
 */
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
        Intrinsics.e(componentScope, "$this$viewModel");
        Intrinsics.e(parametersHolder, "it");
        return new ChildEntriesViewModel((AppPreferences) componentScope.c(Reflection.b(AppPreferences.class), null, null), (EntryRepository) componentScope.c(Reflection.b(EntryRepository.class), null, null), (UserRepository) componentScope.c(Reflection.b(UserRepository.class), null, null), (ChildRepository) componentScope.c(Reflection.b(ChildRepository.class), null, null), (PermissionsRepository) componentScope.c(Reflection.b(PermissionsRepository.class), null, null), (MealTimesRepository) componentScope.c(Reflection.b(MealTimesRepository.class), null, null));
    }
}
