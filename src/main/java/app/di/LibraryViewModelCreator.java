package app.di;

import app.assessment.AppPreferences;
import app.repository.SessionRepository;
import app.repository.StoredCredentialsRepository;
import app.repository.UserRepository;
import app.viewmodel3.AuthViewModel2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class LibraryViewModelCreator extends Lambda implements Function2 {
  public static final LibraryViewModelCreator INSTANCE = new LibraryViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  LibraryViewModelCreator() {
    super(2);
  }

  /**
   * Builds AuthViewModel2 from the same four definitions, in the same order, as LoginViewModel2.
   * They are resolved left to right, so a missing one aborts construction after earlier ones. The
   * cast types must follow the AuthViewModel2 constructor order, and lookup parameters are ignored.
   */
  public final AuthViewModel2 create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    return new AuthViewModel2(
        (AppPreferences)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
        (UserRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
        (SessionRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null),
        (StoredCredentialsRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, null));
  }
}
