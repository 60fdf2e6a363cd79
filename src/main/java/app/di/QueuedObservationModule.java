package app.di;

import app.dao.ObservationDao2;
import app.repository.QueuedObservationRepository;
import app.viewmodel.QueuedObservationViewModel;

import a5.Pair;
import a5.Unit;

import b5.CollectionsKt;

import n5.Function1;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import o7.BeanDefinition;
import o7.Kind;

import q7.FactoryInstanceFactory;
import q7.SingleInstanceFactory;

import s7.Module;

import v7.ScopeRegistry;

/**
 * Koin module declaring the observation DAO, the queued observation repository and its view model.
 */
final class QueuedObservationModule extends Lambda implements Function1<Module, Unit> {
   public static final QueuedObservationModule INSTANCE = new QueuedObservationModule();

   QueuedObservationModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   /**
    * The repository definition resolves ObservationDao2 by type. Removing the DAO single from here
    * breaks QueuedObservationRepository on first use, unless another module in the container
    * supplies one.
    */
   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = ServiceDefinition.INSTANCE;
      var scopeQualifier = ScopeRegistry.e.a();
      // Singleton: one DAO per container, taken from the application component on first lookup.
      var beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(ObservationDao2.class),
         null,
         definition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      var scopedInstanceFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.f(scopedInstanceFactory);
      // Applied to the two singles only; the factory below is added without it.
      if ($this$module.e()) {
         $this$module.g(scopedInstanceFactory);
      }

      new Pair($this$module, scopedInstanceFactory);
      var repositoryDefinition = QueuedObservationRepositoryDefinition.INSTANCE;
      BeanDefinition repositoryBean = new BeanDefinition(
         ScopeRegistry.e.a(),
         Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class),
         null,
         repositoryDefinition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(repositoryBean);
      $this$module.f(repositoryFactory);
      if ($this$module.e()) {
         $this$module.g(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      var viewModelDefinition = QueuedObservationViewModelDefinition.INSTANCE;
      // Factory: a fresh view model per request, all sharing the repository single.
      var beanDefinition2 = new BeanDefinition(
         ScopeRegistry.e.a(),
         Reflection.getOrCreateKotlinClass(QueuedObservationViewModel.class),
         null,
         viewModelDefinition,
         Kind.Factory,
         CollectionsKt.emptyList()
      );
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition2);
      $this$module.f(viewModelFactory);
      new Pair($this$module, viewModelFactory);
   }
}
