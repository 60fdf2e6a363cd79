/*
 * Koin module body that registers ChildSelectViewModel in the root scope with factory kind, built
 * by SearchViewModelDefinition from four scope lookups plus a new DefaultDispatcherProvider. Each
 * lookup therefore creates a new view model with its own dispatcher provider.
 */
package app.di;

import app.viewmodel3.ChildSelectViewModel;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;

import org.koin.core.instance.FactoryInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.qualifier.Qualifier;

import org.koin.core.registry.ScopeRegistry;

public final class SearchModule2 extends Lambda implements Function1 {
   public static final SearchModule2 INSTANCE = new SearchModule2();

   SearchModule2() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      SearchViewModelDefinition viewModelDefinition = SearchViewModelDefinition.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Factory;
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(ChildSelectViewModel.class), null, viewModelDefinition, kind,
              CollectionsKt.emptyList());
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition);
      // Without this index entry, get for ChildSelectViewModel finds no definition; factories skip
      // the created-at-start step that singles take.
      $this$module.indexPrimaryType(viewModelFactory);
      new Pair($this$module, viewModelFactory);
   }
}
