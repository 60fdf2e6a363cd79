/*
 * Koin creator for MediaViewModel: invoke casts the scope and parameters and delegates to create,
 * which resolves ContentRepository from the scope and passes it to a new view model.
 */
package app.di;

import app.repository.ContentRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

import app.viewmodel.MediaViewModel;

final class SearchViewModelCreator extends Lambda implements Function2 {
  public static final SearchViewModelCreator INSTANCE = new SearchViewModelCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope viewModelScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(viewModelScope, parametersHolder);
  }

  SearchViewModelCreator() {
    super(2);
  }

  public final MediaViewModel create(
      Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // The lookup is by class alone, with no qualifier and no parameters; if ContentRepository has
    // no definition, get throws and no view model is built.
    return new MediaViewModel(
        (ContentRepository)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(ContentRepository.class), null, null));
  }
}
