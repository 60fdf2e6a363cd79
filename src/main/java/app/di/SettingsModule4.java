/*
 * Declares the cleanup part of the graph in the root scope: DatabaseRepository as a singleton from
 * SettingsStoreFactory and CleanupViewModel as a per-request factory from
 * SettingsViewModelFactory. Koin calls invoke with the Module being configured, and configure
 * indexes each definition under its class so type lookups resolve it. Building a CleanupViewModel
 * also pulls types declared in other modules, such as DraftObservationRepository from
 * NetworkModule5.
 */
package app.di;

import app.repository.DatabaseRepository;
import app.viewmodel3.CleanupViewModel;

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

public final class SettingsModule4 extends Lambda implements Function1 {
    public static final SettingsModule4 instance = new SettingsModule4();

    SettingsModule4() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        SettingsStoreFactory settingsStoreFactory = SettingsStoreFactory.instance;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        Kind singleton = Kind.Singleton;
        // With no qualifier and no secondary types, get must ask for DatabaseRepository exactly.
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DatabaseRepository.class), null, settingsStoreFactory, singleton, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(singleInstanceFactory);
        // eager modules prepare the singleton at start
        if (moduleDeclaration.get_createdAtStart()) {
            moduleDeclaration.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(moduleDeclaration, singleInstanceFactory);
        SettingsViewModelFactory settingsViewModelFactory = SettingsViewModelFactory.instance;
        // The view model is a factory, so it skips the eager check and is never built at start.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(CleanupViewModel.class), null, settingsViewModelFactory, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
