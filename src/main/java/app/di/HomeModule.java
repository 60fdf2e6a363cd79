package app.di;

import app.accident.ChildEntriesViewModel;

import kotlin.Pair;
import kotlin.Unit;

import collections.CollectionsKt;

import functions.Function1;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import definition.BeanDefinition;
import definition.Kind;

import instance.FactoryInstanceFactory;

import module.Module;

import registry.ScopeRegistry;

/**
 * Registers only the ChildEntriesViewModel factory and no singletons, so its six dependencies must
 * come from other loaded modules.
 */
final class HomeModule extends Lambda implements Function1 {
    public static final HomeModule instance = new HomeModule();

    HomeModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.e(moduleDeclaration, "$this$module");
        // A factory kind has no eager step; the view model is built only on request.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.a(), Reflection.b(ChildEntriesViewModel.class), null, HomeViewModelFactory.instance, Kind.Factory, CollectionsKt.m()));
        moduleDeclaration.f(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
