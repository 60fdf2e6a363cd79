/*
 * Registers AuthorSelectViewModel with a Koin module as a factory in the root scope, built by
 * AuthorSelectViewModelDefinition. Koin calls invoke with the module being built, and invoke hands
 * it to define. define wraps the definition in a bean definition and a factory, then indexes it so
 * that lookups by class find it.
 */
package app.di;

import app.viewmodel3.AuthorSelectViewModel;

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
 * Koin module declaring the author select view model.
 */
public final class AuthorSelectModule extends Lambda<Unit> implements Function1<Module, Unit> {
   /**
    * Shared instance handed to Koin wherever a module-building function is expected; the class
    * keeps no state of its own.
    */
   public static final AuthorSelectModule INSTANCE = new AuthorSelectModule();

   AuthorSelectModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = AuthorSelectViewModelDefinition.INSTANCE;
      // Factory kind: each lookup calls the definition again, so every request gets a new view
      // model rather than a cached one.
      Kind kind = Kind.Factory;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      List secondaryTypes = CollectionsKt.emptyList();
      // The null third argument means only unqualified lookups of AuthorSelectViewModel match, and
      // the empty secondary type list means it is not found under any supertype.
      BeanDefinition beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(AuthorSelectViewModel.class),
         null,
         definition,
         kind,
         secondaryTypes
      );
      FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(beanDefinition);
      // Without this indexing the definition would exist, but no get for the class would resolve
      // to it.
      $this$module.indexPrimaryType(instanceFactory);
      new Pair($this$module, instanceFactory);
   }
}
