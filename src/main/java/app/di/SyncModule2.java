package app.di;

import app.children.FaultViewModel;
import app.dao.PendingItemDao;
import app.repository.FaultRepository;

import kotlin.Pair;
import kotlin.Unit;

import collections.CollectionsKt;

import functions.Function1;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import definition.BeanDefinition;
import definition.Kind;

import instance.FactoryInstanceFactory;
import instance.SingleInstanceFactory;

import module.Module;

import registry.ScopeRegistry;

/**
 * Declares the fault sync chain: PendingItemDao and FaultRepository as singletons, FaultViewModel
 * as a per-request factory.
 */
final class SyncModule2 extends Lambda implements Function1 {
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
        Intrinsics.e(moduleDeclaration, "$this$module");
        // PreferencesFactory builds the PendingItemDao from the shared database, not from another
        // definition.
        PreferencesFactory preferencesFactory = PreferencesFactory.instance;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // One Kind value serves both singleton definitions; the view model below uses Kind.Factory
        // instead.
        Kind singleton = Kind.Singleton;
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(new BeanDefinition(companion.a(), Reflection.b(PendingItemDao.class), null, preferencesFactory, singleton, CollectionsKt.m()));
        moduleDeclaration.f(singleInstanceFactory);
        // eager modules prepare the singleton at start
        if (moduleDeclaration.e()) {
            moduleDeclaration.g(singleInstanceFactory);
        }
        new Pair(moduleDeclaration, singleInstanceFactory);
        SyncRepositoryFactory syncRepositoryFactory = SyncRepositoryFactory.instance;
        // FaultRepository also needs ApiService, which this module never declares.
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(new BeanDefinition(companion.a(), Reflection.b(FaultRepository.class), null, syncRepositoryFactory, singleton, CollectionsKt.m()));
        moduleDeclaration.f(singleInstanceFactory2);
        if (moduleDeclaration.e()) {
            moduleDeclaration.g(singleInstanceFactory2);
        }
        new Pair(moduleDeclaration, singleInstanceFactory2);
        SyncViewModelFactory syncViewModelFactory = SyncViewModelFactory.instance;
        // FaultViewModel also needs AppPreferences, which is likewise declared elsewhere.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(companion.a(), Reflection.b(FaultViewModel.class), null, syncViewModelFactory, Kind.Factory, CollectionsKt.m()));
        moduleDeclaration.f(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
