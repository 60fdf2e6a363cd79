package app.di;

import app.assessment.AppPreferences;
import app.repository.ChildRepository;
import app.days.repository.EntryRepository;
import app.accident.ToiletViewModel;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds a new ToiletViewModel per request from EntryRepository, ChildRepository and
 * AppPreferences. ProfileModule2 declares none of them, so other loaded modules must supply all
 * three.
 */
final class ProfileViewModelFactory extends Lambda implements Function2 {
    public static final ProfileViewModelFactory instance = new ProfileViewModelFactory();

    ProfileViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final ToiletViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$viewModel");
        Intrinsics.e(parametersHolder, "it");
        return new ToiletViewModel((EntryRepository) componentScope.c(Reflection.b(EntryRepository.class), null, null), (ChildRepository) componentScope.c(Reflection.b(ChildRepository.class), null, null), (AppPreferences) componentScope.c(Reflection.b(AppPreferences.class), null, null));
    }
}
