/*
 * Wires the offline-storage chain into a Koin module. AccountSync from the database and
 * TokenSyncApi from TokenSyncProvider are singletons, and StorageRepositoryDefinition combines
 * them into the UsersCanWorkOfflineRepository2 singleton. StorageViewModelDefinition then wraps
 * that repository in a new Export per lookup. invoke passes the Module that Koin supplies to
 * defineModule, which turns each definition object into a BeanDefinition, wraps it in a single or
 * factory instance factory and indexes it under its type in the root scope. Construction waits
 * until a type is requested, so the order of registration need not follow the order of
 * dependencies.
 */
package app.di;

import app.dao.AccountSync;
import app.repository.UsersCanWorkOfflineRepository2;
import app.sync.TokenSyncApi;
import app.viewmodel.Export;

import java.util.List;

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

/**
 * Module declaration for AccountSync, TokenSyncApi, UsersCanWorkOfflineRepository2 and the Export
 * factory.
 */
public final class StorageModule extends Lambda<Unit> implements Function1<Module, Unit> {
    /**
     * One stateless instance serves every module that applies it.
     */
    public static final StorageModule INSTANCE = new StorageModule();

    StorageModule() {
        super(1);
    }

    @Override
    public Unit invoke(Module moduleDeclaration) {
        defineModule(moduleDeclaration);
        return Unit.INSTANCE;
    }

    // Registers three singletons and one view-model factory in the root scope.
    public final void defineModule(Module module) {
        // A null module fails here before any entry is indexed.
        Intrinsics.checkNotNullParameter(module, "$this$module");
        // This is the definition object, not an AccountSync; it runs only when AccountSync is
        // first resolved.
        AccountSyncDefinition storageDefinition = AccountSyncDefinition.INSTANCE;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier qualifier = companion.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = CollectionsKt.emptyList();
        // Keyed by AccountSync with no name. UserRepository and UsersCanWorkOfflineRepository2
        // both look up this key, so they share one AccountSync.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(AccountSync.class), null, storageDefinition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        // If the module is eager, the singleton is built at container start; otherwise it is built
        // at first lookup.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(module, singleInstanceFactory);
        LocalStoreDefinition localStoreDefinition = LocalStoreDefinition.INSTANCE;
        StringQualifier qualifier2 = companion.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        // kind is reused, so TokenSyncApi is also a singleton.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(TokenSyncApi.class), null, localStoreDefinition, kind, secondaryTypes2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        // Indexed under TokenSyncApi, the type that StorageRepositoryDefinition asks the scope
        // for.
        module.indexPrimaryType(singleInstanceFactory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(module, singleInstanceFactory2);
        StorageRepositoryDefinition storageRepositoryDefinition = StorageRepositoryDefinition.INSTANCE;
        StringQualifier qualifier3 = companion.getRootScopeQualifier();
        List secondaryTypes3 = CollectionsKt.emptyList();
        // Also a singleton, and building it resolves the TokenSyncApi and AccountSync entries
        // above.
        BeanDefinition beanDefinition3 = new BeanDefinition(qualifier3, Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository2.class), null, storageRepositoryDefinition, kind, secondaryTypes3);
        SingleInstanceFactory singleInstanceFactory3 = new SingleInstanceFactory(beanDefinition3);
        module.indexPrimaryType(singleInstanceFactory3);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory3);
        }
        new Pair(module, singleInstanceFactory3);
        StorageViewModelDefinition storageViewModelDefinition = StorageViewModelDefinition.INSTANCE;
        StringQualifier qualifier4 = companion.getRootScopeQualifier();
        // Export is a factory, so there is a new one per lookup, each around the shared
        // repository.
        Kind kind2 = Kind.Factory;
        List secondaryTypes4 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition4 = new BeanDefinition(qualifier4, Reflection.getOrCreateKotlinClass(Export.class), null, storageViewModelDefinition, kind2, secondaryTypes4);
        // Factories keep no instance, so no eager-creation step follows.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition4);
        module.indexPrimaryType(factoryInstanceFactory);
        new Pair(module, factoryInstanceFactory);
    }
}
