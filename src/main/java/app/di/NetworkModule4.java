package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.sync.NetworkApi;

import app.viewmodel3.ChildrenMasterViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkModule4 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NetworkModule4 INSTANCE = new NetworkModule4();

    NetworkModule4() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((s7.a_2) module);
        return Unit.INSTANCE;
    }

    /**
     * Registers NetworkApi with kind Singleton and ChildrenMasterViewModel with kind Factory.
     * SessionModule5's ChildRepository needs this NetworkApi, while this module's view model needs
     * that ChildRepository.
     */
    public final void defineModule(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        NetworkClientFactory definition = NetworkClientFactory.INSTANCE;
        v7.c_2.a_2 scopeRegistry = v7.c_2.e;
        u7.c_2 qualifier = scopeRegistry.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(NetworkApi.class), null, definition, kind, secondaryTypes);
        q7.d_2 singleInstanceFactory = new q7.d_2(beanDefinition);
        $this$module.f(singleInstanceFactory);
        // Only the NetworkApi entry is passed to g when e() is true.
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        NetworkServiceFactory definition2 = NetworkServiceFactory.INSTANCE;
        u7.c_2 qualifier2 = scopeRegistry.a();
        // kind2 and q7.a_2 make the view model a factory entry.
        o7.d_2 kind2 = o7.d_2.Factory;
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition2 = new o7.a_2(qualifier2, Reflection.getOrCreateKotlinClass(ChildrenMasterViewModel.class), null, definition2, kind2, secondaryTypes2);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition2);
        $this$module.f(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
