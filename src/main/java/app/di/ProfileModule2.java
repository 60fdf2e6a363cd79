/*
 * Registers one root-scope definition, ToiletViewModel, as a Koin factory built by
 * ProfileViewModelFactory. Invoke receives the Module being configured, and configure indexes the
 * definition by the view model class.
 */
package app.di;

import app.accident.ToiletViewModel;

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

import org.koin.core.module.Module;

import org.koin.core.registry.ScopeRegistry;

public final class ProfileModule2 extends Lambda implements Function1 {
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
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        // The factory kind yields a fresh view model per get and skips the eager check. The two
        // repositories and the preferences it needs are resolved only when the builder runs.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ToiletViewModel.class), null, ProfileViewModelFactory.instance, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
