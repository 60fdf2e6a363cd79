/*
 * Koin creator for LoginViewModel2, referenced by BooksModule's factory definition. invoke casts
 * Koin's scope and parameter arguments and delegates to create, which pulls four dependencies from
 * the scope and passes them to the constructor.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.UserRepository;
import app.repository.SessionRepository;
import app.repository.StoredCredentialsRepository;
import app.viewmodel3.LoginViewModel2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class BooksViewModelCreator extends Lambda implements Function2 {
  public static final BooksViewModelCreator INSTANCE = new BooksViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  BooksViewModelCreator() {
    // Arity 2 matches the Function2 contract of a scope plus a parameter holder.
    super(2);
  }

  public final LoginViewModel2 create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Lookups run left to right in constructor order, each by class with no qualifier and no
    // parameters; if one type has no definition, get throws and the remaining lookups never run.
    // Caller-supplied parameters are ignored.
    return new LoginViewModel2(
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
