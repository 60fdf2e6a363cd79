/*
 * Koin creator for PinViewModel, referenced by SettingsModule3's factory definition. invoke casts
 * the two arguments Koin supplies and delegates to create, which resolves five dependencies from
 * the scope and builds a new view model. It uses the same four types as the LoginViewModel2
 * creator plus UsersCanWorkOfflineRepository2, inserted fourth.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.SessionRepository;
import app.repository.StoredCredentialsRepository;
import app.repository.UserRepository;
import app.repository.UsersCanWorkOfflineRepository2;
import app.viewmodel3.PinViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SettingsViewModelCreator extends Lambda implements Function2 {
  public static final SettingsViewModelCreator INSTANCE = new SettingsViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  SettingsViewModelCreator() {
    super(2);
  }

  public final PinViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Lookups run left to right by class only, ignoring the caller's parameters; a missing
    // definition makes get throw and skips the rest. The cast order follows the PinViewModel
    // constructor, where the offline repository comes before StoredCredentialsRepository.
    return new PinViewModel(
        (AppPreferences)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
        (UserRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
        (SessionRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null),
        (UsersCanWorkOfflineRepository2)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, null),
        (StoredCredentialsRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null));
  }
}
