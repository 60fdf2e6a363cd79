/*
 * Declares the settings entries of a Koin module: an AppPreferences singleton made by
 * SettingsStoreDefinition and an OfflinePinViewModel factory made by SettingsViewModelDefinition.
 * invoke forwards the Module that Koin passes in to defineModule, which wraps each BeanDefinition
 * in an instance factory and indexes it by type in the root scope. SessionDefinition,
 * SettingsViewModelDefinition and SyncViewModelDefinition all look up this AppPreferences
 * singleton, so those view models share one preferences object.
 */
package app.di;

import app.assessment.AppPreferences;
import app.viewmodel3.OfflinePinViewModel;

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

public final class SettingsModule extends Lambda<Unit> implements Function1<Module, Unit> {
    public static final SettingsModule INSTANCE = new SettingsModule();

    SettingsModule() {
        super(1);
    }

    @Override
    public Unit invoke(Module moduleDeclaration) {
        defineModule(moduleDeclaration);
        return Unit.INSTANCE;
    }

    // Registers one singleton and one view-model factory in the root scope.
    public final void defineModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        SettingsStoreDefinition settingsStoreDefinition = SettingsStoreDefinition.INSTANCE;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier qualifier = companion.getRootScopeQualifier();
        // Singleton kind: the first AppPreferences lookup creates the object, and later ones get
        // the cached one.
        Kind kind = Kind.Singleton;
        List secondaryTypes = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(AppPreferences.class), null, settingsStoreDefinition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        // Eager creation is queued only for a module declared createdAtStart.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(module, singleInstanceFactory);
        SettingsViewModelDefinition settingsViewModelDefinition = SettingsViewModelDefinition.INSTANCE;
        StringQualifier qualifier2 = companion.getRootScopeQualifier();
        // Factory kind, so OfflinePinViewModel is rebuilt on every lookup.
        Kind kind2 = Kind.Factory;
        List secondaryTypes2 = CollectionsKt.emptyList();
        // Resolving this view model also needs UsersCanWorkOfflineRepository2 from StorageModule
        // and UsersCanWorkOfflineRepository from AccountModule, so those modules have to be loaded
        // into the same container.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(OfflinePinViewModel.class), null, settingsViewModelDefinition, kind2, secondaryTypes2);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition2);
        module.indexPrimaryType(factoryInstanceFactory);
        new Pair(module, factoryInstanceFactory);
    }
}
