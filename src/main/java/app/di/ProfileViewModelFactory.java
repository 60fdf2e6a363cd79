/*
 * Supplies the builder that creates a ToiletViewModel for each request from three collaborators in
 * the calling scope.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.ChildRepository;
import app.days.repository.EntryRepository;
import app.accident.ToiletViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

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
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Constructor order is EntryRepository, ChildRepository, AppPreferences, unlike
        // HomeViewModelFactory, which passes AppPreferences first. Get resolves each argument by
        // type only, and a missing definition makes the whole call fail.
        return new ToiletViewModel((EntryRepository) componentScope.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null), (ChildRepository) componentScope.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null), (AppPreferences) componentScope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null));
    }
}
