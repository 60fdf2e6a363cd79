/*
 * Registers ReferenceViewModel with a Koin module as a factory in the root scope, built by
 * ProfileViewModelDefinition. Koin calls invoke with the module being built, and invoke hands it
 * to define, which indexes one factory keyed by the view model class.
 */
package app.di;

import app.viewmodel3.ReferenceViewModel;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;

import org.koin.core.instance.FactoryInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.qualifier.Qualifier;

import org.koin.core.registry.ScopeRegistry;

/**
 * Koin module declaring the reference view model.
 */
public final class ReferenceViewModelModule extends Lambda<Unit> implements Function1<Module, Unit> {
   public static final ReferenceViewModelModule INSTANCE = new ReferenceViewModelModule();

   ReferenceViewModelModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = ProfileViewModelDefinition.INSTANCE;
      // Factory kind: each lookup reruns ProfileViewModelDefinition and so resolves its five
      // dependencies again.
      Kind kind = Kind.Factory;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      List secondaryTypes = CollectionsKt.emptyList();
      // A null qualifier and an empty secondary type list mean only an unqualified lookup of
      // exactly ReferenceViewModel finds this definition.
      BeanDefinition beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(ReferenceViewModel.class),
         null,
         definition,
         kind,
         secondaryTypes
      );
      FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(beanDefinition);
      // Indexing is what lets get find the definition; left out, the view model could not be
      // resolved.
      $this$module.indexPrimaryType(instanceFactory);
      new Pair($this$module, instanceFactory);
   }
}
