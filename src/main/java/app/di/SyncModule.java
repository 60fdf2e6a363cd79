/*
 * Declares a Koin module with a NotificationApi singleton made by SyncEngineDefinition and an
 * EnablePushViewModel factory made by SyncViewModelDefinition. invoke hands the Module from Koin
 * to defineModule, which wraps each BeanDefinition in a single or factory instance factory and
 * indexes it by type in the root scope. EnablePushViewModel also needs entries from CoreModule and
 * SettingsModule, so lookups of it succeed only when those modules are loaded into the same
 * container.
 */
package app.di;

import app.sync.NotificationApi;
import app.viewmodel3.EnablePushViewModel;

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

public final class SyncModule extends Lambda<Unit> implements Function1<Module, Unit> {
    public static final SyncModule INSTANCE = new SyncModule();

    SyncModule() {
        // Arity 1, matching Function1<Module, Unit>.
        super(1);
    }

    @Override
    public Unit invoke(Module moduleDeclaration) {
        defineModule(moduleDeclaration);
        return Unit.INSTANCE;
    }

    // Registers one singleton and one view-model factory in the root scope.
    public final void defineModule(Module module) {
        // A null module throws before either entry is indexed.
        Intrinsics.checkNotNullParameter(module, "$this$module");
        SyncEngineDefinition syncEngineDefinition = SyncEngineDefinition.INSTANCE;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier qualifier = companion.getRootScopeQualifier();
        // Singleton kind: NotificationApi is built on first lookup and then shared, including with
        // every EnablePushViewModel.
        Kind kind = Kind.Singleton;
        List secondaryTypes = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(NotificationApi.class), null, syncEngineDefinition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        // Only an eager module queues the singleton for creation at start.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(module, singleInstanceFactory);
        SyncViewModelDefinition syncViewModelDefinition = SyncViewModelDefinition.INSTANCE;
        StringQualifier qualifier2 = companion.getRootScopeQualifier();
        // Factory kind, so each lookup builds a fresh EnablePushViewModel.
        Kind kind2 = Kind.Factory;
        List secondaryTypes2 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(EnablePushViewModel.class), null, syncViewModelDefinition, kind2, secondaryTypes2);
        // There is no createdAtStart step, since a factory holds no instance.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition2);
        module.indexPrimaryType(factoryInstanceFactory);
        new Pair(module, factoryInstanceFactory);
    }
}
