/*
 * Koin module body that registers one entry: SleepChecklistViewModel, built by
 * SleepChecklistViewModelDefinition, in the root scope with factory kind, so each lookup creates a
 * new instance. invoke receives the Module being built, and define builds the bean definition with
 * no qualifier or secondary types, wraps it in a FactoryInstanceFactory and indexes it under its
 * primary type.
 */
package app.di;

import app.accident.SleepChecklistViewModel;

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

public final class DetailModule2 extends Lambda implements Function1 {
   public static final DetailModule2 INSTANCE = new DetailModule2();

   DetailModule2() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      SleepChecklistViewModelDefinition  viewModelDefinition = SleepChecklistViewModelDefinition.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Factory;
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(SleepChecklistViewModel.class), null, viewModelDefinition, kind,
              CollectionsKt.emptyList());
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(viewModelFactory);
      // This pair is the value the DSL would return for chaining options onto the registration; it
      // is discarded here.
      new Pair($this$module, viewModelFactory);
   }
}
