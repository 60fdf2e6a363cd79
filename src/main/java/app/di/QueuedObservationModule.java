/*
 * Registers three Koin definitions in the root scope: ObservationDao2 and
 * QueuedObservationRepository as singletons, then QueuedObservationViewModel as a factory. The
 * repository definition resolves the DAO and a NetworkClient by type, and the view model
 * definition resolves the repository. The layers therefore connect through Koin lookups, not
 * through direct references. Every view model built from this module shares one repository and one
 * DAO.
 */
package app.di;

import app.dao.ObservationDao2;
import app.repository.QueuedObservationRepository;
import app.viewmodel.QueuedObservationViewModel;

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
 * Koin module declaring the observation DAO, the queued observation repository and its view model.
 */
public final class QueuedObservationModule extends Lambda<Unit> implements Function1<Module, Unit> {
   public static final QueuedObservationModule INSTANCE = new QueuedObservationModule();

   QueuedObservationModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = ObservationDao2Definition.INSTANCE;
      var scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // Unqualified singleton in the root scope. The repository definition looks up
      // ObservationDao2 with a null qualifier, which matches this registration.
      var beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(ObservationDao2.class),
         null,
         definition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      // Keeps the DAO after its first creation, so later lookups, including the repository's, get
      // the same object.
      var scopedInstanceFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(scopedInstanceFactory);
      // Queued for creation at Koin start only when the module was declared with createdAtStart.
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(scopedInstanceFactory);
      }

      new Pair($this$module, scopedInstanceFactory);
      var repositoryDefinition = QueuedObservationRepositoryDefinition.INSTANCE;
      BeanDefinition repositoryBean = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class),
         null,
         repositoryDefinition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      // The repository is cached too, so its NetworkClient and DAO are resolved just once, on its
      // first creation.
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(repositoryBean);
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      var viewModelDefinition = QueuedObservationViewModelDefinition.INSTANCE;
      // Factory kind: each lookup builds a fresh view model, which is why no createdAtStart check
      // follows.
      var beanDefinition2 = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(QueuedObservationViewModel.class),
         null,
         viewModelDefinition,
         Kind.Factory,
         CollectionsKt.emptyList()
      );
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition2);
      $this$module.indexPrimaryType(viewModelFactory);
      new Pair($this$module, viewModelFactory);
   }
}
