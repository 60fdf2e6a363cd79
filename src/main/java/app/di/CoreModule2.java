/*
 * Fills a Koin module with the food feature's graph: FoodDao and FoodRepository as singletons and
 * FoodViewModel as a factory. Each definition is a BeanDefinition in the root scope with no
 * qualifier and no secondary types, wrapped in an instance factory and indexed by its primary
 * class. Only the singletons are queued for eager creation, and only when the module is flagged
 * createdAtStart. Dependencies are resolved at get time, so the order of registration does not
 * affect lookup.
 */
package app.di;

import app.comment.dao.FoodDao;
import app.days.repository.FoodRepository;
import app.food.FoodViewModel;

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

public final class CoreModule2 extends Lambda implements Function1 {
    public static final CoreModule2 instance = new CoreModule2();

    CoreModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // Koin passes in the module being built; returning Unit satisfies the Function1 contract
        // of a module declaration block.
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        FoodDaoProvider foodDaoFactory = FoodDaoProvider.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(FoodDao.class), null, foodDaoFactory, kind, CollectionsKt.emptyList());

        SingleInstanceFactory def = new SingleInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(def);
        // Only a module declared createdAtStart has this singleton built at container start;
        // otherwise it is built on its first request.
        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def);

        new Pair($this$module, def);

        RepositoryProvider repositoryFactory = RepositoryProvider.instance;

        Qualifier qualifier2 = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind2 = Kind.Singleton;
        // RepositoryProvider needs FoodDao from this module and an ApiService that must come from
        // another loaded module.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(FoodRepository.class), null, repositoryFactory, kind2, CollectionsKt.emptyList());

        SingleInstanceFactory def2 = new SingleInstanceFactory(beanDefinition2);
        $this$module.indexPrimaryType(def2);

        if ($this$module.get_createdAtStart()) $this$module.prepareForCreationAtStart(def2);

        new Pair($this$module, def2);

        ViewModelProvider dataViewModel = ViewModelProvider.instance;
        Qualifier qualifier3 = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind3 = Kind.Factory;
        BeanDefinition beanDefinition3 = new BeanDefinition(qualifier3, Reflection.getOrCreateKotlinClass(FoodViewModel.class), null, dataViewModel, kind3, CollectionsKt.emptyList());

        // A factory instance factory builds a new FoodViewModel for every request, while the
        // FoodRepository each one receives stays the shared singleton.
        FactoryInstanceFactory def3 = new FactoryInstanceFactory(beanDefinition3);
        $this$module.indexPrimaryType(def3);
        new Pair($this$module, def3);
    }
}
