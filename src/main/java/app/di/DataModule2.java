/*
 * Registers three Koin definitions in the root scope: UploadDataSource and
 * QueuedMediaUploadRepository as singletons, then NotesViewModel as a factory. Each one is built
 * by the INSTANCE of its definition class and is indexed under its own class with no qualifier.
 * The singletons are created once and reused, while the view model is rebuilt on every lookup.
 */
package app.di;

import app.dao.UploadDataSource;
import app.repository.QueuedMediaUploadRepository;
import app.viewmodel.NotesViewModel;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;

import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.registry.ScopeRegistry;

/**
 * Koin module declaring the upload data source, the queued media upload repository and the notes view model.
 */
public final class DataModule2 extends Lambda<Unit> implements Function1<Module, Unit> {
   public static final DataModule2 INSTANCE = new DataModule2();

   DataModule2() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = DataSourceDefinition.INSTANCE;
      var scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // The root scope qualifier puts the data source in Koin's root scope rather than in a named
      // scope.
      var beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(UploadDataSource.class),
         null,
         definition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      // Created on the first request, then returned unchanged to all later lookups.
      var scopedInstanceFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(scopedInstanceFactory);
      // Only a module declared with createdAtStart queues this singleton to be built when Koin
      // starts; otherwise creation waits for the first lookup.
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(scopedInstanceFactory);
      }

      new Pair($this$module, scopedInstanceFactory);
      var repositoryDefinition = QueuedMediaUploadRepositoryDefinition.INSTANCE;
      // Same singleton shape as the data source: root scope, no qualifier and no secondary types.
      BeanDefinition repositoryBean = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(QueuedMediaUploadRepository.class),
         null,
         repositoryDefinition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(repositoryBean);
      // Indexing keys the factory by QueuedMediaUploadRepository, a null qualifier and the root
      // scope; a definition that is not indexed is never found by get.
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      var viewModelDefinition = NotesViewModelDefinition.INSTANCE;
      // Factory kind: every lookup builds a new NotesViewModel by calling the definition again.
      var beanDefinition2 = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(NotesViewModel.class),
         null,
         viewModelDefinition,
         Kind.Factory,
         CollectionsKt.emptyList()
      );
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition2);
      // No createdAtStart check follows, because eager creation is set up here only for the
      // singletons.
      $this$module.indexPrimaryType(viewModelFactory);
      new Pair($this$module, viewModelFactory);
   }
}
