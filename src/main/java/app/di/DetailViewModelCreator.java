/*
 * Koin creator for HomeViewModel, wired into NetworkModule3's factory definition. invoke casts the
 * scope and parameter arguments Koin passes and hands them to create, which resolves seven
 * dependencies from the scope, among them the CacheLayer singleton that NetworkModule3 also
 * declares, and builds a new view model on each call.
 */
package app.di;

import app.accident.HomeViewModel;
import app.assessment.AppPreferences;
import app.days.repository.CacheLayer;
import app.days.repository.DaysRepository;
import app.days.repository.EntryRepository;
import app.days.repository.PermissionsRepository;
import app.repository.ChildRepository;
import app.repository.FeatureFlagsRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class DetailViewModelCreator extends Lambda implements Function2 {
  public static final DetailViewModelCreator INSTANCE = new DetailViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  DetailViewModelCreator() {
    super(2);
  }

  public final HomeViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Lookups happen in argument order, left to right, by class only with no qualifier or
    // parameters, and each cast throws ClassCastException if the scope returns an instance of
    // another type. A missing definition for any of the seven types makes get throw and aborts
    // construction; since the HomeViewModel definition is a non-eager factory, that failure
    // appears only when the view model is first requested.
    return new HomeViewModel(
        (AppPreferences)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
        (FeatureFlagsRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(FeatureFlagsRepository.class), null, null),
        (ChildRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null),
        (DaysRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(DaysRepository.class), null, null),
        (EntryRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null),
        (CacheLayer)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(CacheLayer.class), null, null),
        (PermissionsRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(PermissionsRepository.class), null, null));
  }
}
