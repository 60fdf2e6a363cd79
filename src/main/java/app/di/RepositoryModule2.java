/*
 * Koin module body for sessions: three singletons, AuthSync from CoreServiceDefinition,
 * SessionSource from SessionSourceDefinition and SessionRepository from
 * SessionRepositoryDefinition, then a SessionViewModel factory built by SessionViewModelDefinition
 * over the repository. Each entry is a root-scope BeanDefinition with no qualifier or secondary
 * types; singles use SingleInstanceFactory, cache their first instance and are queued for eager
 * creation when the module is created at start, while the view model uses FactoryInstanceFactory
 * and is rebuilt on each lookup. The locals are reused, so each block reassigns qualifier, kind
 * and definition before building its entry.
 */
package app.di;

import app.dao.AuthSync;

import app.sync.SessionSource;

import app.repository.SessionRepository;

import app.viewmodel.SessionViewModel;

import kotlin.Pair;
import kotlin.Unit;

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

public final class RepositoryModule2 extends Lambda implements Function1 {
   public static final RepositoryModule2 INSTANCE = new RepositoryModule2();

   RepositoryModule2() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      CoreServiceDefinition  authSyncDefinition = CoreServiceDefinition.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind singleKind = Kind.Singleton;
      BeanDefinition singleDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(AuthSync.class), null, authSyncDefinition, singleKind,
              CollectionsKt.emptyList());
      SingleInstanceFactory authSyncFactory = new SingleInstanceFactory(singleDefinition);
      // Indexing records the factory under AuthSync in the root scope, which is what lets later
      // get calls for AuthSync find it.
      $this$module.indexPrimaryType(authSyncFactory);
      // singles are prepared for eager creation when the module is created at start
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(authSyncFactory);
      }

      new Pair($this$module, authSyncFactory);
      SessionSourceDefinition sessionSourceDefinition = SessionSourceDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      singleKind = Kind.Singleton;
      singleDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(SessionSource.class),
              (Qualifier)null, sessionSourceDefinition, singleKind, CollectionsKt.emptyList());
      // SessionSourceDefinition returns SessionProvider.getInstance(), so this single holds
      // whatever object that call yields on first resolution.
      SingleInstanceFactory sessionSourceFactory = new SingleInstanceFactory(singleDefinition);
      $this$module.indexPrimaryType(sessionSourceFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(sessionSourceFactory);
      }

      new Pair($this$module, sessionSourceFactory);
      SessionRepositoryDefinition repositoryDefinition = SessionRepositoryDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      singleKind = Kind.Singleton;
      singleDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(SessionRepository.class),
              (Qualifier)null, repositoryDefinition, singleKind, CollectionsKt.emptyList());
      // Being a single, the same SessionRepository is handed to every SessionViewModel built from
      // the factory below.
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(singleDefinition);
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      SessionViewModelDefinition viewModelDefinition = SessionViewModelDefinition.INSTANCE;
     // The factory block uses new locals instead of the reused single ones; both hold the same
     // root scope qualifier.
     Qualifier factoryScopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Factory;
      BeanDefinition beanDefinition = new BeanDefinition(factoryScopeQualifier,
              Reflection.getOrCreateKotlinClass(SessionViewModel.class), null,
              viewModelDefinition, kind, CollectionsKt.emptyList());
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(viewModelFactory);
      // The returned pair is discarded, as after each registration above.
      new Pair($this$module, viewModelFactory);
   }
}
