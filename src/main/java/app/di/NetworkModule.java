/*
 * Declares a Koin module that registers three root-scope entries: DrinkDao and DrinkRepository as
 * singletons, and ScreenViewModel as a factory. invoke passes the Module being built to
 * defineServices, which indexes each entry under its primary type. The entries form a chain.
 * ScreenViewModel needs DrinkRepository, and DrinkRepository, built by ServiceDefinition, needs
 * the DrinkDao registered here plus the DrinkApi registered in SessionModule. Both modules must
 * therefore be loaded for DrinkRepository to resolve.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import app.comment.dao.DrinkDao;
import app.days.repository.DrinkRepository;

import screen.ScreenViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NetworkModule INSTANCE = new NetworkModule();

    NetworkModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((Module) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        NetworkClientDefinition networkClientDefinition = NetworkClientDefinition.INSTANCE;
        ScopeRegistry.Companion qualifiers = ScopeRegistry.Companion;
        Kind kind = Kind.Singleton;
        StringQualifier qualifier = qualifiers.getRootScopeQualifier();
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        BeanDefinition def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(DrinkDao.class), null, networkClientDefinition, kind, secondaryTypes);
        // The wrapper matches Kind.Singleton: there is one DAO per container, created on first
        // lookup unless the module is eager.
        SingleInstanceFactory factory = new SingleInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        // With the module flagged createdAtStart, the factory is added to the eager set and built
        // when the container starts.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);

        ServiceDefinition serviceDefinition = ServiceDefinition.INSTANCE;
        qualifiers = ScopeRegistry.Companion;
        kind = Kind.Singleton;
        qualifier = qualifiers.getRootScopeQualifier();
        secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // ScreenViewModelDefinition, ViewModelDefinition and AppComponentDefinition all resolve
        // DrinkRepository, so they all receive this one instance.
        def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, serviceDefinition, kind, secondaryTypes);
        factory = new SingleInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);

        // --- ScreenViewModelDefinition → ScreenViewModel ---
        ScreenViewModelDefinition screenDefinition = ScreenViewModelDefinition.INSTANCE;
        // The root scope qualifier comes from the same ScopeRegistry.Companion as before, so this
        // entry sits in the same scope as the two singletons above.
        BeanDefinition screenBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(ScreenViewModel.class),
                null,
                screenDefinition,
                Kind.Factory,
                kotlin.collections.CollectionsKt.emptyList()
        );
        // Factory kind with a FactoryInstanceFactory and no eager step: each lookup builds a new
        // ScreenViewModel around the shared DrinkRepository.
        FactoryInstanceFactory screenFactory = new FactoryInstanceFactory(screenBean);
        $this$module.indexPrimaryType(screenFactory);
        new Pair($this$module, screenFactory);
    }
}
