package app.di;

import app.assessment.AppPreferences;
import app.repository.UserRepository;
import app.viewmodel3.AuthorSelectViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link AuthorSelectViewModel}.
 */
final class AuthorSelectViewModelDefinition extends Lambda<AuthorSelectViewModel> implements Function2<Scope, ParametersHolder, AuthorSelectViewModel> {
   public static final AuthorSelectViewModelDefinition INSTANCE = new AuthorSelectViewModelDefinition();

   AuthorSelectViewModelDefinition() {
      super(2);
   }

   @Override
   public final AuthorSelectViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      // The third constructor parameter gets the dispatchers its Kotlin default names. A new
      // instance is built on each request.
      return new AuthorSelectViewModel(
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null),
         new DefaultDispatcherProvider()
      );
   }
}
