package app.di;

import app.dao.QueuedUpdatesDao;
import app.repository.QueuedUpdatesRepo;
import app.viewmodel.QueuedUpdateViewModel;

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
 * Koin module declaring the queued updates DAO, its repository and its view model.
 */
final class QueuedUpdatesModule extends Lambda implements Function1<Module, Unit> {
   public static final QueuedUpdatesModule INSTANCE = new QueuedUpdatesModule();

   QueuedUpdatesModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   /**
    * Declares a DAO single, then a repository single that resolves that DAO by type, then a view
    * model factory over the repository. Keep the DAO here or supply it elsewhere, or the
    * repository fails on first use.
    */
   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = QueuedUpdatesDaoDefinition.INSTANCE;
      var scopeQualifier = ScopeRegistry.e.a();
      // Singleton kind: the first lookup creates the DAO, and it is reused afterwards.
      var beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(QueuedUpdatesDao.class),
         null,
         definition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      var scopedInstanceFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.f(scopedInstanceFactory);
      // Only singles go through this extra step.
      if ($this$module.e()) {
         $this$module.g(scopedInstanceFactory);
      }

      new Pair($this$module, scopedInstanceFactory);
      var repositoryDefinition = QueuedUpdatesRepoDefinition.INSTANCE;
      BeanDefinition repositoryBean = new BeanDefinition(
         ScopeRegistry.e.a(),
         Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class),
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
      var viewModelDefinition = QueuedUpdateViewModelDefinition.INSTANCE;
      // Factory kind: no caching, so one new view model per request.
      var beanDefinition2 = new BeanDefinition(
         ScopeRegistry.e.a(),
         Reflection.getOrCreateKotlinClass(QueuedUpdateViewModel.class),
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
