/*
 * Koin module body for child groups: a RecordSync singleton from ClientDefinition, a
 * ChildGroupRepository singleton from ChildGroupRepositoryDefinition, and a ChildGroupsViewModel
 * factory from LoginViewModelDefinition that wraps the repository. Each entry gets a root-scope
 * BeanDefinition without qualifier or secondary types, an instance factory matching its kind and
 * an index entry for its primary type; the two singles are also queued for eager creation when the
 * module is created at start. Locals are reassigned per block, so a block that kept the previous
 * kind would register the wrong lifetime.
 */
package app.di;

import app.dao.RecordSync;

import app.repository.ChildGroupRepository;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel.ChildGroupsViewModel;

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

public final class SessionModule4 extends Lambda implements Function1 {
   public static final SessionModule4 INSTANCE = new SessionModule4();

   SessionModule4() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      ClientDefinition recordSyncDefinition = ClientDefinition.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Singleton;
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(RecordSync.class), null, recordSyncDefinition, kind,
              CollectionsKt.emptyList());
      // The RecordSync DAO is created once, on first lookup or at start, and this factory caches
      // it.
      SingleInstanceFactory recordSyncFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(recordSyncFactory);
      // singles are prepared for eager creation when the module is created at start
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(recordSyncFactory);
      }

      new Pair($this$module, recordSyncFactory);
      ChildGroupRepositoryDefinition repositoryDefinition = ChildGroupRepositoryDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      kind = Kind.Singleton;
      beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(ChildGroupRepository.class), null, repositoryDefinition,
              kind, CollectionsKt.emptyList());
      // Being a single, one ChildGroupRepository serves every ChildGroupsViewModel created below.
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      LoginViewModelDefinition viewModelDefinition = LoginViewModelDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // Factory kind: LoginViewModelDefinition runs on each lookup and hands the cached repository
      // to a new view model.
      kind = Kind.Factory;
      beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(ChildGroupsViewModel.class), null, viewModelDefinition, kind,
              CollectionsKt.emptyList());
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(viewModelFactory);
      // The pair is discarded; nothing chains onto this last registration.
      new Pair($this$module, viewModelFactory);
   }
}
