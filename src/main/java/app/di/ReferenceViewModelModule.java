package app.di;

import app.viewmodel3.ReferenceViewModel;

import a5.Pair;
import a5.Unit;

import b5.CollectionsKt;

import java.util.List;

import n5.Function1;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import o7.BeanDefinition;
import o7.Kind;

import q7.FactoryInstanceFactory;

import s7.Module;

import u7.Qualifier;

import v7.ScopeRegistry;

/**
 * Koin module declaring the reference view model.
 */
final class ReferenceViewModelModule extends Lambda implements Function1<Module, Unit> {
   public static final ReferenceViewModelModule INSTANCE = new ReferenceViewModelModule();

   ReferenceViewModelModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   /**
    * Registers only a factory, so every request builds a new ReferenceViewModel. None of its four
    * dependencies is declared in this module, so each must be resolvable from the same container
    * or the first request fails.
    */
   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = ProfileViewModelDefinition.INSTANCE;
      Kind kind = Kind.Factory;
      Qualifier scopeQualifier = ScopeRegistry.e.a();
      List secondaryTypes = CollectionsKt.emptyList();
      // The null qualifier means this binding is found by the ReferenceViewModel type alone.
      BeanDefinition beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(ReferenceViewModel.class),
         null,
         definition,
         kind,
         secondaryTypes
      );
      FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(beanDefinition);
      $this$module.f(instanceFactory);
      new Pair($this$module, instanceFactory);
   }
}
