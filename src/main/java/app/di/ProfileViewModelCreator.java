/*
 * Koin creator for FilterViewModel: invoke casts Koin's scope and parameter arguments and
 * delegates to create, which resolves AppPreferences and ChildFilterRepository from the scope and
 * passes them to a new view model.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.ChildFilterRepository;
import app.viewmodel3.FilterViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ProfileViewModelCreator extends Lambda implements Function2 {
  public static final ProfileViewModelCreator INSTANCE = new ProfileViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  ProfileViewModelCreator() {
    super(2);
  }

  public final FilterViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // The two lookups run in constructor order, by class alone with no qualifier or parameters; if
    // ChildFilterRepository is undefined, get throws after AppPreferences has already been
    // resolved.
    return new FilterViewModel(
        (AppPreferences)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
        (ChildFilterRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(ChildFilterRepository.class), null, null));
  }
}
