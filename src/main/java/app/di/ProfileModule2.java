package app.di;

import app.accident.ToiletViewModel;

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
 * Registers only the ToiletViewModel factory and no singletons, so it works only alongside modules
 * that declare its three dependencies.
 */
final class ProfileModule2 extends Lambda implements Function1 {
    public static final ProfileModule2 instance = new ProfileModule2();

    ProfileModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        configure((Module) obj);
        return Unit.INSTANCE;
    }

    public final void configure(Module moduleDeclaration) {
        Intrinsics.e(moduleDeclaration, "$this$module");
        // A factory kind skips the eager step, so nothing is built here until requested.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.a(), Reflection.b(ToiletViewModel.class), null, ProfileViewModelFactory.instance, Kind.Factory, CollectionsKt.m()));
        moduleDeclaration.f(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
