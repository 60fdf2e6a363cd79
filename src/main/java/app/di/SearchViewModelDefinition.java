package app.di;

import app.repository.ChildRepository;

import app.repository.ChildFilterRepository;
import app.repository.ChildGroupRepository;

import app.viewmodel3.ChildSelectViewModel;

import app.assessment.AppPreferences;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class SearchViewModelDefinition extends Lambda implements Function2 {
   public static final SearchViewModelDefinition INSTANCE = new SearchViewModelDefinition();

   SearchViewModelDefinition() {
      super(2);
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return this.create((Scope)scope, (ParametersHolder)parameters);
   }

   /**
    * The fifth parameter gets the dispatchers its Kotlin default names. The first four are
    * preferences, children, filters and groups, in constructor order.
    */
   public final ChildSelectViewModel create(Scope $this$viewModel, ParametersHolder it) {
      // the last constructor parameter is the dispatchers its Kotlin default names
      return new ChildSelectViewModel( $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(ChildRepository.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(ChildFilterRepository.class), null, null),  $this$viewModel.get(Reflection.getOrCreateKotlinClass(ChildGroupRepository.class), null, null), new DefaultDispatcherProvider());
   }
}
