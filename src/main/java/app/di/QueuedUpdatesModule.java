/*
 * Registers three Koin definitions in the root scope: QueuedUpdatesDao and QueuedUpdatesRepo as
 * singletons, then QueuedUpdateViewModel as a factory. The repository definition resolves the DAO
 * and a NetworkClient by type, and the view model definition resolves the repository. All view
 * models built from this module therefore share one repository and one DAO.
 */
package app.di;

import app.dao.QueuedUpdatesDao;
import app.repository.QueuedUpdatesRepo;
import app.viewmodel.QueuedUpdateViewModel;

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
 * Koin module declaring the queued updates DAO, its repository and its view model.
 */
public final class QueuedUpdatesModule extends Lambda<Unit> implements Function1<Module, Unit> {
   public static final QueuedUpdatesModule INSTANCE = new QueuedUpdatesModule();

   QueuedUpdatesModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = QueuedUpdatesDaoDefinition.INSTANCE;
      var scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // Unqualified singleton in the root scope; the repository definition's null-qualifier lookup
      // of QueuedUpdatesDao matches it.
      var beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(QueuedUpdatesDao.class),
         null,
         definition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      // The DAO is built on first request and returned unchanged afterwards.
      var scopedInstanceFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(scopedInstanceFactory);
      // Eager creation at Koin start happens only for a module declared with createdAtStart.
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(scopedInstanceFactory);
      }

      new Pair($this$module, scopedInstanceFactory);
      var repositoryDefinition = QueuedUpdatesRepoDefinition.INSTANCE;
      BeanDefinition repositoryBean = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class),
         null,
         repositoryDefinition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      // Caching the repository means its NetworkClient and DAO lookups run only when it is first
      // created.
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(repositoryBean);
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      var viewModelDefinition = QueuedUpdateViewModelDefinition.INSTANCE;
      // Factory kind with no createdAtStart check: a new QueuedUpdateViewModel is built on every
      // lookup.
      var beanDefinition2 = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(QueuedUpdateViewModel.class),
         null,
         viewModelDefinition,
         Kind.Factory,
         CollectionsKt.emptyList()
      );
      FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(beanDefinition2);
      // Indexed under QueuedUpdateViewModel with no qualifier, so only an unqualified lookup of
      // that class returns it.
      $this$module.indexPrimaryType(viewModelFactory);
      new Pair($this$module, viewModelFactory);
   }
}
