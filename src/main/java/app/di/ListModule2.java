/*
 * Koin module body for sleep care states: a SleepCareStateDao singleton, a
 * SleepCareStatesRepository singleton built by MapperDefinition from that DAO, and a
 * SleepCareStatesViewModel factory. Each entry is a root-scope BeanDefinition without qualifier or
 * secondary types, wrapped in a single or factory instance factory and indexed by its primary
 * type; singles are also queued for eager creation when the module is created at start. Lookups
 * happen only when an instance is built, so the order of these registrations does not affect
 * resolution.
 */
package app.di;

import app.comment.dao.SleepCareStateDao;

import app.days.repository.SleepCareStatesRepository;

import app.days.viewmodel.SleepCareStatesViewModel;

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

public final class ListModule2 extends Lambda implements Function1 {
   public static final ListModule2 INSTANCE = new ListModule2();

   ListModule2() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.define((Module)module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      PreferencesDefinition  daoDefinition = PreferencesDefinition.INSTANCE;
      Qualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      Kind kind = Kind.Singleton;
      BeanDefinition beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(SleepCareStateDao.class), null, daoDefinition, kind,
              CollectionsKt.emptyList());
      // Singleton: PreferencesDefinition runs once, on first lookup or at start, and the DAO it
      // returns is cached here.
      SingleInstanceFactory daoFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(daoFactory);
      // singles are prepared for eager creation when the module is created at start
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(daoFactory);
      }

      new Pair($this$module, daoFactory);
      // This repository single is also used by SleepChecklistViewModel in
      // SleepChecklistViewModelDefinition, so both view models work over one instance.
      MapperDefinition repositoryDefinition = MapperDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      kind = Kind.Singleton;
      beanDefinition = new BeanDefinition(scopeQualifier,
              Reflection.getOrCreateKotlinClass(SleepCareStatesRepository.class), null,
              repositoryDefinition, kind, CollectionsKt.emptyList());
      // As a single, the repository is created at most once, so the DAO it wraps is handed over
      // only that one time.
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      SleepCareStatesViewModelDefinition viewModelDefinition = SleepCareStatesViewModelDefinition.INSTANCE;
      scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // Factory kind gives each caller a new SleepCareStatesViewModel while the repository
      // singleton beneath it stays shared.
      kind = Kind.Factory;
      beanDefinition = new BeanDefinition(scopeQualifier, Reflection.getOrCreateKotlinClass(SleepCareStatesViewModel.class),
              (Qualifier)null, viewModelDefinition, kind, CollectionsKt.emptyList());
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(viewModelFactory);
      // The returned pair is discarded; nothing chains onto this registration.
      new Pair($this$module, viewModelFactory);
   }
}
