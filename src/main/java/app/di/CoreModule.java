/*
 * Declares a Koin module with three entries: a ChapterSync singleton from StorageDefinition, a
 * UsersCanReceivePushNotificationsRepository singleton from GatewayDefinition, and a
 * PushNotificationViewModel factory from PushNotificationViewModelDefinition. Koin applies
 * INSTANCE to a Module, and invoke forwards it to defineModule. That method builds a
 * BeanDefinition per entry, wraps it in a single or factory instance factory and indexes it under
 * its type in the root scope. The repository singleton is shared by PushNotificationViewModel here
 * and by EnablePushViewModel in SyncModule.
 */
package app.di;

import app.dao.ChapterSync;
import app.repository.UsersCanReceivePushNotificationsRepository;
import app.viewmodel.PushNotificationViewModel;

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

public final class CoreModule extends Lambda<Unit> implements Function1<Module, Unit> {
    public static final CoreModule INSTANCE = new CoreModule();

    CoreModule() {
        // Arity 1 for the Lambda base, matching Function1<Module, Unit>.
        super(1);
    }

    @Override
    public Unit invoke(Module moduleDeclaration) {
        defineModule(moduleDeclaration);
        return Unit.INSTANCE;
    }

    // Registers two singletons and one view-model factory in the root scope.
    public final void defineModule(Module module) {
        // A null module throws here before anything is registered.
        Intrinsics.checkNotNullParameter(module, "$this$module");
        StorageDefinition coreDaoDefinition = StorageDefinition.INSTANCE;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier qualifier = companion.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = CollectionsKt.emptyList();
        // A null qualifier and no secondary types mean only an unnamed lookup of ChapterSync
        // itself reaches this entry.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(ChapterSync.class), null, coreDaoDefinition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        // Creation at container start is queued only when the module was declared createdAtStart;
        // otherwise the singleton is built on first lookup.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(module, singleInstanceFactory);
        GatewayDefinition gatewayDefinition = GatewayDefinition.INSTANCE;
        StringQualifier qualifier2 = companion.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        // Reuses the Singleton kind, so the repository is created once and every consumer gets
        // that one object.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(UsersCanReceivePushNotificationsRepository.class), null, gatewayDefinition, kind, secondaryTypes2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        module.indexPrimaryType(singleInstanceFactory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(module, singleInstanceFactory2);
        PushNotificationViewModelDefinition viewModelDefinition = PushNotificationViewModelDefinition.INSTANCE;
        StringQualifier qualifier3 = companion.getRootScopeQualifier();
        // Factory kind, so each lookup builds a new PushNotificationViewModel.
        Kind kind2 = Kind.Factory;
        List secondaryTypes3 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition3 = new BeanDefinition(qualifier3, Reflection.getOrCreateKotlinClass(PushNotificationViewModel.class), null, viewModelDefinition, kind2, secondaryTypes3);
        // Factories keep no instance, so there is no eager-creation check.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition3);
        module.indexPrimaryType(factoryInstanceFactory);
        new Pair(module, factoryInstanceFactory);
    }
}
