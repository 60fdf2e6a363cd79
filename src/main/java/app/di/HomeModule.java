/*
 * Registers one root-scope definition, ChildEntriesViewModel, as a Koin factory built by
 * HomeViewModelFactory. Invoke receives the Module, and configure indexes the definition under the
 * view model class.
 */
package app.di;

import app.accident.ChildEntriesViewModel;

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

public final class HomeModule extends Lambda implements Function1 {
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
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        // The factory kind means each get returns a new view model and no eager creation check
        // applies. The six dependencies are not declared here and must come from other loaded
        // modules when the builder runs.
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ChildEntriesViewModel.class), null, HomeViewModelFactory.instance, Kind.Factory, CollectionsKt.emptyList()));
        moduleDeclaration.indexPrimaryType(factoryInstanceFactory);
        new Pair(moduleDeclaration, factoryInstanceFactory);
    }
}
