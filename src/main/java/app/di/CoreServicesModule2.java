/*
 * Fills a Koin module with a three-step chain in the root scope: ScheduleDao and
 * SleepLocationsRepository as singletons, and ViewModelHolder as a factory. Each entry wraps its
 * definition object in a BeanDefinition, puts it in an instance holder and indexes it under its
 * class. WrapperSingletonFactory builds the repository from the ScheduleDao entry, and
 * ViewModelFactory builds the holder from the repository. So every ViewModelHolder shares the one
 * repository and DAO, and the lookups run only when an instance is requested.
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

import app.comment.dao.ScheduleDao;

import app.days.repository.SleepLocationsRepository;

import app.locations.ViewModelHolder;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CoreServicesModule2 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final CoreServicesModule2 INSTANCE = new CoreServicesModule2();

    CoreServicesModule2() {
        // Arity 1: invoke takes the Module to fill.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        // The cast throws ClassCastException if the argument is not a Module. Unit.INSTANCE is
        // returned because the Kotlin function type expects a result.
        defineModule((Module) module);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        ResolverDefinition definition = ResolverDefinition.INSTANCE;
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        // The root scope qualifier places each entry in the root scope rather than in a named
        // scope.
        StringQualifier qualifier = scopeRegistry.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // Null qualifier and no secondary types: only an unqualified request for exactly
        // ScheduleDao finds this entry.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(ScheduleDao.class), null, definition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        // Indexing stores the holder under its type so Scope.get can find it; without this call
        // the entry could not be resolved.
        $this$module.indexPrimaryType(singleInstanceFactory);
        // Only singleton entries are passed to prepareForCreationAtStart when get_createdAtStart() is true. The factory entry at the end
        // never is.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        WrapperSingletonFactory definition2 = WrapperSingletonFactory.INSTANCE;
        StringQualifier qualifier2 = scopeRegistry.getRootScopeQualifier();
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        // The repository's own ScheduleDao lookup is served by the entry indexed just above.
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, definition2, kind, secondaryTypes2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        $this$module.indexPrimaryType(singleInstanceFactory2);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(singleInstanceFactory2);
        }
        new Pair($this$module, singleInstanceFactory2);
        ViewModelFactory definition3 = ViewModelFactory.INSTANCE;
        StringQualifier qualifier3 = scopeRegistry.getRootScopeQualifier();
        // kind2 and the FactoryInstanceFactory holder make ViewModelHolder a factory entry.
        Kind kind2 = Kind.Factory;
        List secondaryTypes3 = kotlin.collections.CollectionsKt.emptyList();
        BeanDefinition beanDefinition3 = new BeanDefinition(qualifier3, Reflection.getOrCreateKotlinClass(ViewModelHolder.class), null, definition3, kind2, secondaryTypes3);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition3);
        $this$module.indexPrimaryType(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
