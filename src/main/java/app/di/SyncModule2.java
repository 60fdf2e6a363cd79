/*
 * Declares the fault-reporting chain in the root scope: PendingItemDao as a singleton from
 * PreferencesFactory, FaultRepository as a singleton from SyncRepositoryFactory, and
 * FaultViewModel as a per-request factory from SyncViewModelFactory. Koin calls invoke with the
 * Module under construction, and configure indexes each definition by its primary class. Builders
 * run only on lookup. A FaultViewModel request builds the repository once, which pulls the DAO and
 * an ApiService that has no definition in this module.
 */
package app.di;

import app.children.FaultViewModel;
import app.dao.PendingItemDao;
import app.repository.FaultRepository;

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

public final class SyncModule2 extends Lambda implements Function1 {
    public static final SyncModule2 instance = new SyncModule2();

    SyncModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        PreferencesFactory preferencesFactory = PreferencesFactory.instance;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // This kind is shared by the DAO and repository definitions; the view model below uses
        // Kind.Factory instead.
        Kind singleton = Kind.Singleton;
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PendingItemDao.class), null, preferencesFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory);
        // eager modules prepare the singleton at start
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(moduleDeclaration, singleInstanceFactory);
        SyncRepositoryFactory syncRepositoryFactory = SyncRepositoryFactory.instance;
        // In a createdAtStart module this singleton is also built at start. ApiService must then
        // be resolvable at startup, not only when a FaultViewModel is first requested.
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FaultRepository.class), null, syncRepositoryFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory2);
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(moduleDeclaration, singleInstanceFactory2);
        SyncViewModelFactory syncViewModelFactory = SyncViewModelFactory.instance;
        // Each get creates a new FaultViewModel, and each one shares the single FaultRepository
        // and the AppPreferences from the scope.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FaultViewModel.class), null, syncViewModelFactory, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
