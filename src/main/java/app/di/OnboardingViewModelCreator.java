/*
 * Koin creator for OnboardingViewModel: invoke casts the scope and parameters and calls create,
 * which builds the view model with its no-argument constructor.
 */
package app.di;

import app.viewmodel3.OnboardingViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class OnboardingViewModelCreator extends Lambda implements Function2 {
  public static final OnboardingViewModelCreator INSTANCE = new OnboardingViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  OnboardingViewModelCreator() {
    super(2);
  }

  public final OnboardingViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Nothing is resolved from the scope, so creation cannot fail on a missing definition; the
    // arguments are only null-checked.
    return new OnboardingViewModel();
  }
}
