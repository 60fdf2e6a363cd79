/*
 * Koin module block that registers LockScreenViewModel as a root-scope factory, with no qualifier
 * or secondary types, built by ScreenViewModelProvider. As a factory it has no eager-creation
 * step, and each request yields a new view model.
 */
package app.di;

import app.viewmodel3.LockScreenViewModel;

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
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;

public final class ScreenModule extends Lambda implements Function1 {
    public static final ScreenModule instance = new ScreenModule();

    ScreenModule() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        ScreenViewModelProvider screenViewModel = ScreenViewModelProvider.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        // This block defines nothing else, so all fourteen constructor dependencies the provider
        // resolves come from other modules; any missing one fails the first request rather than
        // module loading.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(LockScreenViewModel.class), null, screenViewModel, kind, CollectionsKt.emptyList());

        FactoryInstanceFactory def = new FactoryInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(def);
        new Pair($this$module, def);
    }
}
