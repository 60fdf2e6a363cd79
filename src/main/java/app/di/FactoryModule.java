/*
 * Koin module body with a single registration: FilterViewModel in the root scope with factory
 * kind, produced by ProfileViewModelCreator, so each lookup returns a new view model. define
 * builds the bean definition with no qualifier and no secondary types, wraps it in a
 * FactoryInstanceFactory and indexes it under FilterViewModel.
 */
package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel3.FilterViewModel;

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

public final class FactoryModule extends Lambda implements Function1 {
   public static final FactoryModule INSTANCE = new FactoryModule();

   FactoryModule() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      ProfileViewModelCreator definition = ProfileViewModelCreator.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Factory;
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(FilterViewModel.class), null, definition, kind,
              CollectionsKt.emptyList());
      FactoryInstanceFactory factory = new FactoryInstanceFactory(beanDefinition);
      // Indexing is what makes FilterViewModel resolvable; factories have no created-at-start
      // step, unlike singles.
      $this$module.indexPrimaryType(factory);
      new Pair($this$module, factory);
   }
}
