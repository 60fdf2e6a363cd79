/*
 * Koin module block that registers MediaSaveViewModel as a root-scope factory, with no qualifier
 * or secondary types, built by SessionViewModelProvider. Because the kind is Factory, every
 * request creates a new view model, and the module's createdAtStart flag has no effect on it.
 */
package app.di;

import app.viewmodel3.MediaSaveViewModel;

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

public final class SessionModule3 extends Lambda implements Function1 {
    public static final SessionModule3 instance = new SessionModule3();

    SessionModule3() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // Koin hands in the module under construction; returning Unit completes the Function1
        // contract.
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        SessionViewModelProvider sessionViewModelFactory = SessionViewModelProvider.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        // The provider resolves nothing from the container, so this definition does not depend on
        // other modules.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(MediaSaveViewModel.class), null, sessionViewModelFactory, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory def = new FactoryInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(def);
        new Pair($this$module, def);
    }
}
