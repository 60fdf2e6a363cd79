/*
 * Fills a Koin module in the root scope with NetworkApi as a singleton built by
 * NetworkClientFactory and ChildrenMasterViewModel as a factory built by NetworkServiceFactory.
 * The NetworkApi instance is cached after its first request, while each view model request runs
 * the factory again. The view model's AppPreferences and ChildRepository are not registered here
 * and must come from other loaded modules. SessionModule5's ChildRepository in turn resolves this
 * module's NetworkApi.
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

import app.sync.NetworkApi;

import app.viewmodel3.ChildrenMasterViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkModule4 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NetworkModule4 INSTANCE = new NetworkModule4();

    NetworkModule4() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((Module) module);
        // The Module is filled as a side effect; Unit.INSTANCE is the Function1 result.
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        NetworkClientFactory definition = NetworkClientFactory.INSTANCE;
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        StringQualifier qualifier = scopeRegistry.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // Keyed by NetworkApi with a null qualifier and no secondary types, so a request for any
        // other type does not match it.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(NetworkApi.class), null, definition, kind, secondaryTypes);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(singleInstanceFactory);
        // Only the NetworkApi entry is passed to prepareForCreationAtStart when get_createdAtStart() is true.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        NetworkServiceFactory definition2 = NetworkServiceFactory.INSTANCE;
        StringQualifier qualifier2 = scopeRegistry.getRootScopeQualifier();
        // kind2 and FactoryInstanceFactory make the view model a factory entry.
        Kind kind2 = Kind.Factory;
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(qualifier2, Reflection.getOrCreateKotlinClass(ChildrenMasterViewModel.class), null, definition2, kind2, secondaryTypes2);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition2);
        // Without this index the view model could not be resolved by its class.
        $this$module.indexPrimaryType(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
