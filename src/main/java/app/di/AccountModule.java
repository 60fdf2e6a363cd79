/*
 * Declares the account entries of a Koin module. A BadPinAttemptDao singleton comes from
 * AccountServiceDefinition, a UsersCanWorkOfflineRepository singleton comes from
 * AccountRepositoryDefinition using that DAO, and a SearchViewModel factory comes from
 * AccountViewModelDefinition using that repository. Koin applies the INSTANCE object to a Module,
 * invoke forwards it to defineModule, and there each entry becomes a BeanDefinition that is
 * wrapped in an instance factory and indexed by type. Nothing is built while the module is
 * declared. Each definition runs only when its type is first looked up, or at container start if
 * the module asks for eager creation.
 */
package app.di;

import app.dao.BadPinAttemptDao;
import app.repository.UsersCanWorkOfflineRepository;
import app.viewmodel.SearchViewModel;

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

public final class AccountModule extends Lambda<Unit> implements Function1<Module, Unit> {
    /**
     * A single shared instance with no fields, so the same object can be applied to any number of
     * modules.
     */
    public static final AccountModule INSTANCE = new AccountModule();

    AccountModule() {
        // Arity 1 for the Kotlin Lambda base, because the function takes the Module as its only
        // argument.
        super(1);
    }

    /**
     * Returning Unit.INSTANCE satisfies Function1<Module, Unit>, and all the real work happens in
     * defineModule.
     */
    @Override
    public Unit invoke(Module moduleDeclaration) {
        defineModule(moduleDeclaration);
        return Unit.INSTANCE;
    }

    // Registers two singletons and one view-model factory in the root scope.
    public final void defineModule(Module module) {
        // Throws at once when module is null, before any entry is indexed.
        Intrinsics.checkNotNullParameter(module, "$this$module");
        AccountServiceDefinition accountServiceDefinition = AccountServiceDefinition.INSTANCE;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // The root scope qualifier binds each entry to the container's root scope rather than to a
        // named scope.
        StringQualifier qualifier = companion.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = CollectionsKt.emptyList();
        // A null qualifier makes the entry unnamed, which is exactly what the get(type, null,
        // null) calls in the definitions ask for. The empty list means it is found only under
        // BadPinAttemptDao, not under any supertype.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(BadPinAttemptDao.class), null, accountServiceDefinition, kind, secondaryTypes);
        // SingleInstanceFactory builds the DAO on the first request and returns that same object
        // afterwards.
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        // Only when the module was declared createdAtStart is the singleton queued for creation at
        // container start; otherwise it stays lazy.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair(module, singleInstanceFactory);
        // kind is still Singleton here, so the repository is also created once and shared.
        AccountRepositoryDefinition accountRepositoryDefinition = AccountRepositoryDefinition.INSTANCE;
        StringQualifier qualifier2 = companion.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        // Resolving this singleton pulls in the BadPinAttemptDao entry above through
        // AccountRepositoryDefinition.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(UsersCanWorkOfflineRepository.class), null, accountRepositoryDefinition, kind, secondaryTypes2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        module.indexPrimaryType(singleInstanceFactory2);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair(module, singleInstanceFactory2);
        AccountViewModelDefinition accountViewModelDefinition = AccountViewModelDefinition.INSTANCE;
        StringQualifier qualifier3 = companion.getRootScopeQualifier();
        // Factory kind, so every lookup runs AccountViewModelDefinition again and yields a new
        // SearchViewModel, while the repository it receives stays the shared singleton.
        Kind kind2 = Kind.Factory;
        List secondaryTypes3 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition3 = new BeanDefinition(qualifier3, Reflection.getOrCreateKotlinClass(SearchViewModel.class), null, accountViewModelDefinition, kind2, secondaryTypes3);
        // There is no eager-creation check for the factory, since a factory keeps no instance to
        // prepare.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition3);
        module.indexPrimaryType(factoryInstanceFactory);
        new Pair(module, factoryInstanceFactory);
    }
}
