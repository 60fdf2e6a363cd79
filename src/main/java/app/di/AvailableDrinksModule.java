/*
 * Registers three Koin definitions in the root scope in one pass: the available drink DAO and
 * AvailableDrinksRepository as singletons, then AvailableDrinksViewModel as a factory. The
 * repository definition resolves the DAO and a DrinkApi through the scope, and the view model
 * definition resolves the repository. The layers therefore connect through lookups by type, not
 * through direct references. Because the lower two layers are singletons, every view model
 * instance shares one repository and one DAO.
 */
package app.di;

import app.comment.dao.AvailableDrinkDao;
import app.days.repository.AvailableDrinksRepository;
import app.drinks.AvailableDrinksViewModel;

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
 * Koin module declaring the available drink DAO, its repository and its view model.
 */
public final class AvailableDrinksModule extends Lambda<Unit> implements Function1<Module, Unit> {
   public static final AvailableDrinksModule INSTANCE = new AvailableDrinksModule();

   AvailableDrinksModule() {
      super(1);
   }

   @Override
   public Unit invoke(Module module) {
      this.define(module);
      return Unit.INSTANCE;
   }

   public final void define(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      var definition = AvailableDrinkDaoDefinition.INSTANCE;
      var scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
      // Singleton kind with no qualifier and no secondary types, so only an unqualified lookup of
      // exactly AvailableDrinkDao finds this definition.
      var beanDefinition = new BeanDefinition(
         scopeQualifier,
         Reflection.getOrCreateKotlinClass(AvailableDrinkDao.class),
         null,
         definition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      // SingleInstanceFactory calls the definition on the first request and returns that same
      // object on every later one.
      var scopedInstanceFactory = new SingleInstanceFactory(beanDefinition);
      $this$module.indexPrimaryType(scopedInstanceFactory);
      // Eager creation is queued only when the module was declared with createdAtStart; otherwise
      // the DAO is built on its first lookup.
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(scopedInstanceFactory);
      }

      new Pair($this$module, scopedInstanceFactory);
      var repositoryDefinition = AvailableDrinksRepositoryDefinition.INSTANCE;
      BeanDefinition repositoryBean = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(AvailableDrinksRepository.class),
         null,
         repositoryDefinition,
         Kind.Singleton,
         CollectionsKt.emptyList()
      );
      SingleInstanceFactory repositoryFactory = new SingleInstanceFactory(repositoryBean);
      // Indexing keys this factory by AvailableDrinksRepository, a null qualifier and the root
      // scope, which is what the view model definition's get asks for.
      $this$module.indexPrimaryType(repositoryFactory);
      if ($this$module.get_createdAtStart()) {
         $this$module.prepareForCreationAtStart(repositoryFactory);
      }

      new Pair($this$module, repositoryFactory);
      var viewModelDefinition = AvailableDrinksViewModelDefinition.INSTANCE;
      // The view model is a factory, so it skips the createdAtStart check that the two singletons
      // above go through.
      var beanDefinition2 = new BeanDefinition(
         ScopeRegistry.Companion.getRootScopeQualifier(),
         Reflection.getOrCreateKotlinClass(AvailableDrinksViewModel.class),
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
