/*
 * Koin module body that wires the child-filter entries: an EntrySync singleton, a
 * ChildFilterRepository singleton built from it, and a ChildFiltersViewModel factory over that
 * repository. Each registration takes the same steps: a BeanDefinition in the root scope with no
 * qualifier or secondary types, an instance factory of the matching kind, indexing under the
 * primary type, and, for singles only, queuing for eager creation when the module is flagged
 * created at start. Dependencies are resolved when an instance is created, not when it is
 * registered.
 */
package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.dao.EntrySync;

import app.repository.ChildFilterRepository;

import app.viewmodel.ChildFiltersViewModel;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;

import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.qualifier.Qualifier;

import org.koin.core.registry.ScopeRegistry;

public final class GatewayModule extends Lambda implements Function1 {
   public static final GatewayModule INSTANCE = new GatewayModule();

   GatewayModule() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      EntrySyncDefinition  entrySyncDefinition = EntrySyncDefinition.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Singleton;
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(EntrySync.class), null, entrySyncDefinition, kind,
              CollectionsKt.emptyList());
      // SingleInstanceFactory keeps the first EntrySync it creates and returns it on later
      // lookups, so its consumers share one DAO.
      SingleInstanceFactory entrySyncFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(entrySyncFactory);
      // singles are prepared for eager creation when the module is created at start
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(entrySyncFactory);
      }

      new Pair($this$module, entrySyncFactory);
      // The repository definition looks up EntrySync and NetworkClient from the scope when the
      // repository is created, not during this registration.
      ChildFilterRepositoryDefinition repositoryDefinition = ChildFilterRepositoryDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      kind = Kind.Singleton;
      beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(ChildFilterRepository.class), null, repositoryDefinition, kind,
              CollectionsKt.emptyList());
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      ControllerDefinition viewModelDefinition = ControllerDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // Factory kind: each resolution of ChildFiltersViewModel runs ControllerDefinition again,
      // and no eager-start check applies to factories.
      kind = Kind.Factory;
      beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(ChildFiltersViewModel.class), null, viewModelDefinition, kind,
              CollectionsKt.emptyList());
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(viewModelFactory);
      new Pair($this$module, viewModelFactory);
   }
}
