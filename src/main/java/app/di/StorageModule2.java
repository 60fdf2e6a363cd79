/*
 * Fills a Koin module in the root scope with SettingSync and StoredCredentialsRepository as
 * singletons and CredentialViewModel as a factory. StorageProviderFactory reads SettingSync from
 * the database, StorageImplFactory joins it with a NetworkClient from another module, and
 * StorageViewModelFactory wraps the repository in a view model. Each entry is a BeanDefinition
 * placed in an instance holder and indexed by its class. For example, three CredentialViewModel
 * requests build three view models but one repository and one SettingSync.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import kotlin.Pair;
import kotlin.Unit;

import app.dao.SettingSync;

import app.repository.StoredCredentialsRepository;

import app.viewmodel.CredentialViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StorageModule2 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final StorageModule2 INSTANCE = new StorageModule2();

    StorageModule2() {
        // Arity 1 for the Module argument.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // The Module is filled as a side effect; Unit.INSTANCE is the Function1 result.
        defineModule((Module) module);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        StorageProviderFactory definition = StorageProviderFactory.INSTANCE;
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        StringQualifier qualifier = scopeRegistry.getRootScopeQualifier();
        // kind is shared with the repository entry below, making both singletons.
        Kind kind = Kind.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // Null qualifier, no secondary types: matched only by an unqualified request for
        // SettingSync.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(SettingSync.class), null, definition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(singleInstanceFactory);
        // Only the two singleton entries are passed to prepareForCreationAtStart when get_createdAtStart() is true. The factory entry never
        // is.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        StorageImplFactory definition2 = StorageImplFactory.INSTANCE;
        StringQualifier qualifier2 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        // The repository's SettingSync lookup is served by the entry indexed above.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, definition2, kind, secondaryTypes2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        // Without this index the repository body could not be reached by scope.get.
        $this$module.indexPrimaryType(singleInstanceFactory2);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair($this$module, singleInstanceFactory2);
        StorageViewModelFactory definition3 = StorageViewModelFactory.INSTANCE;
        StringQualifier qualifier3 = scopeRegistry.getRootScopeQualifier();
        // kind2 and the FactoryInstanceFactory holder make CredentialViewModel a factory entry.
        Kind kind2 = Kind.Factory;
        List secondaryTypes3 = kotlin.collections.CollectionsKt.emptyList();
        BeanDefinition beanDefinition3 = new BeanDefinition(qualifier3, Reflection.getOrCreateKotlinClass(CredentialViewModel.class), null, definition3, kind2, secondaryTypes3);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition3);
        // Indexed under CredentialViewModel; each get runs StorageViewModelFactory anew.
        $this$module.indexPrimaryType(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
