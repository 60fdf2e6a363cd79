/*
 * Koin creator for IntervalViewModel: invoke casts its two arguments and calls create, which
 * resolves RecentFiltersRepository from the scope and passes it to a new view model.
 */
package app.di;

import app.repository.RecentFiltersRepository;
import app.viewmodel.IntervalViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class HistoryViewModelCreator extends Lambda implements Function2 {
  public static final HistoryViewModelCreator INSTANCE = new HistoryViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  HistoryViewModelCreator() {
    super(2);
  }

  public final IntervalViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // RecentFiltersRepository is declared a singleton in CoreServicesModule, so view models built
    // here share that one instance; if no loaded module defines it, get throws and no view model
    // is built.
    return new IntervalViewModel(
        (RecentFiltersRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(RecentFiltersRepository.class), null, null));
  }
}
