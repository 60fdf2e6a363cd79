/*
 * Koin creator for PageSyncViewModel, referenced by ReaderModule's factory definition. invoke
 * casts the two arguments Koin supplies and calls create, which resolves four dependencies from
 * the scope and builds a new view model.
 */
package app.di;

import app.assessment.AppPreferences;
import app.repository.ObservationsRepository;
import app.repository.QueuedObservationRepository;
import app.repository.QueuedUpdatesRepo;
import app.viewmodel3.PageSyncViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ReaderViewModelCreator extends Lambda implements Function2 {
  public static final ReaderViewModelCreator INSTANCE = new ReaderViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  ReaderViewModelCreator() {
    super(2);
  }

  public final PageSyncViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // The four dependencies are fetched left to right by class only, ignoring the caller's
    // parameters; a missing definition makes get throw and stops construction, and each cast must
    // line up with the constructor parameter at its position.
    return new PageSyncViewModel(
        (AppPreferences)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
        (QueuedUpdatesRepo)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null),
        (QueuedObservationRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null),
        (ObservationsRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(ObservationsRepository.class), null, null));
  }
}
