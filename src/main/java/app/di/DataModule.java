/*
 * Registers the content data layer in a Koin module: ItemRepository, ContentRepository,
 * RemoteContentStore, ContentCache and ContentMapper as root-scope singletons, then LoginViewModel
 * as a factory. The four stores built on ItemRepository each resolve it from the container, so
 * they all share one ItemRepository instance. Each definition is wrapped in its instance factory
 * and indexed by primary class. Singletons alone are also queued for eager creation when the
 * module is createdAtStart.
 */
package app.di;

import app.dao.ItemRepository;

import app.repository.ContentCache;
import app.repository.ContentMapper;
import app.repository.ContentRepository;
import app.repository.RemoteContentStore;
import app.viewmodel3.LoginViewModel;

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
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;

public final class DataModule extends Lambda implements Function1 {
    public static final DataModule instance = new DataModule();

    DataModule() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        // ItemRepository comes straight from the database accessor via DatabaseProvider, and every
        // other singleton here resolves it.
        DatabaseProvider databaseFactory = DatabaseProvider.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        // This Singleton kind is reused for the next four definitions as well.
        Kind kind = Kind.Singleton;
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(ItemRepository.class), null, databaseFactory, kind, CollectionsKt.emptyList());
        SingleInstanceFactory def = new SingleInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(def);
        // Eager creation applies only when the module flag is set; otherwise each singleton is
        // built on its first get.
        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def);
        new Pair($this$module, def);

        LocalStoreProvider localStoreFactory = LocalStoreProvider.instance;

        // It is registered with no qualifier, so consumers resolve it with a plain get of
        // ContentRepository.
        BeanDefinition beanDefinition2 = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ContentRepository.class), null, localStoreFactory, kind, CollectionsKt.emptyList());
        SingleInstanceFactory def2 = new SingleInstanceFactory(beanDefinition2);
        $this$module.indexPrimaryType(def2);
        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def2);
        new Pair($this$module, def2);

        RemoteStoreProvider remoteStoreFactory = RemoteStoreProvider.instance;

        BeanDefinition beanDefinition3 = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(RemoteContentStore.class), null, remoteStoreFactory, kind, CollectionsKt.emptyList());
        SingleInstanceFactory def3 = new SingleInstanceFactory(beanDefinition3);
        $this$module.indexPrimaryType(def3);
        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def3);

        new Pair($this$module, def3);

        CacheProvider cacheFactory = CacheProvider.instance;

        // ContentCache, like the two stores above, is built from the same ItemRepository
        // singleton.
        BeanDefinition beanDefinition4 = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ContentCache.class), null, cacheFactory, kind, CollectionsKt.emptyList());
        SingleInstanceFactory def4 = new SingleInstanceFactory(beanDefinition4);
        $this$module.indexPrimaryType(def4);
        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def4);
        new Pair($this$module, def4);

        MapperProvider mapperFactory = MapperProvider.instance;

        BeanDefinition beanDefinition5 = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ContentMapper.class), null, mapperFactory, kind, CollectionsKt.emptyList());
        SingleInstanceFactory def5 = new SingleInstanceFactory(beanDefinition5);
        $this$module.indexPrimaryType(def5);
        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def5);

        new Pair($this$module, def5);

        DataViewModelProvider dataViewModel = DataViewModelProvider.instance;
        Qualifier qualifier2 = ScopeRegistry.Companion.getRootScopeQualifier();
        // LoginViewModel uses the Factory kind, so each request builds a new view model and it
        // gets no eager-creation step.
        Kind kind2 = Kind.Factory;

        // Twelve of its sixteen dependencies, such as AppPreferences and the session repositories,
        // are not defined here and must come from other loaded modules, or creation fails when the
        // view model is first requested.
        BeanDefinition beanDefinition6 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(LoginViewModel.class), null, dataViewModel, kind2, CollectionsKt.emptyList());
        // For example, two LoginViewModel requests give two distinct objects that hold the same
        // ContentCache instance.
        FactoryInstanceFactory def6 = new FactoryInstanceFactory(beanDefinition6);
        $this$module.indexPrimaryType(def6);
        new Pair($this$module, def6);
    }
}
