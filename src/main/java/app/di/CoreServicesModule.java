/*
 * Koin module body that registers three definitions in order: UpdateQueueSource and
 * RecentFiltersRepository as singletons, then RecentFiltersViewModel as a factory. Each definition
 * pairs a class with its creator instance under the root scope qualifier, is wrapped in an
 * instance factory, then indexed on the module by its primary type. The two singletons are also
 * queued for eager creation when the module was declared createdAtStart.
 */
package app.di;

import app.dao.UpdateQueueSource;
import app.repository.RecentFiltersRepository;
import app.viewmodel3.RecentFiltersViewModel;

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

import org.koin.core.qualifier.StringQualifier;

import org.koin.core.registry.ScopeRegistry;

public final class CoreServicesModule extends Lambda implements Function1 {
  public static final CoreServicesModule INSTANCE = new CoreServicesModule();

  @Override
  public Object invoke(Object o) {
    Module moduleDeclaration = (Module) o;
    registerDefinitions(moduleDeclaration);
    return Unit.INSTANCE;
  }

  CoreServicesModule() {
    super(1);
  }

  public final void registerDefinitions(Module module) {
    Intrinsics.checkNotNullParameter(module, "$this$module");
    UpdateQueueSourceDefinition updateQueueSourceCreator = UpdateQueueSourceDefinition.INSTANCE;
    ScopeRegistry.Companion qualifierRoot = ScopeRegistry.Companion;
    StringQualifier rootQualifier = qualifierRoot.getRootScopeQualifier();
    // This one Singleton kind value is reused for the RecentFiltersRepository definition below, so
    // changing it here changes both registrations.
    Kind kind = Kind.Singleton;
    SingleInstanceFactory singleInstanceFactory =
        new SingleInstanceFactory(
            new BeanDefinition(
                rootQualifier,
                Reflection.getOrCreateKotlinClass(UpdateQueueSource.class),
                null,
                updateQueueSourceCreator,
                kind,
                CollectionsKt.emptyList()));
    module.indexPrimaryType(singleInstanceFactory);
    // When the module is flagged createdAtStart, Koin builds this singleton while the container
    // starts instead of on first lookup, so a failing creator shows up early.
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(singleInstanceFactory);
    }
    new Pair(module, singleInstanceFactory);
    
    RecentFiltersRepositoryDefinition recentFiltersRepositoryCreator = RecentFiltersRepositoryDefinition.INSTANCE;
    StringQualifier repositoryQualifier = qualifierRoot.getRootScopeQualifier();
    
    SingleInstanceFactory singleFactory = new SingleInstanceFactory(
        new BeanDefinition(
            repositoryQualifier,
            Reflection.getOrCreateKotlinClass(RecentFiltersRepository.class),
            null,
            recentFiltersRepositoryCreator, 
            kind, // Kind.Singleton
            CollectionsKt.emptyList()
        )
    );
    
    // Registered after UpdateQueueSource, but registration alone creates nothing, so this order
    // does not decide whether either definition can be resolved.
    module.indexPrimaryType(singleFactory);
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(singleFactory);
    }
    new Pair(module, singleFactory);

    // ViewModel Registration
    RecentFiltersViewModelDefinition recentFiltersViewModelCreator = RecentFiltersViewModelDefinition.INSTANCE;
    StringQualifier viewModelQualifier = qualifierRoot.getRootScopeQualifier();
    
    // The view model uses Kind.Factory and skips the createdAtStart check: a factory builds a new
    // RecentFiltersViewModel per lookup, so there is nothing to create ahead of time.
    FactoryInstanceFactory factory = new FactoryInstanceFactory(
        new BeanDefinition(
            viewModelQualifier,
            Reflection.getOrCreateKotlinClass(RecentFiltersViewModel.class),
            null,
            recentFiltersViewModelCreator,
            Kind.Factory,
            CollectionsKt.emptyList()
        )
    );
    
    module.indexPrimaryType(factory);
    new Pair(module, factory);
  }
}
