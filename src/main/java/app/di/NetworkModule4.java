package app.di;

import a5.o_2;
import a5.z_2;

import app.sync.NetworkApi;

import app.viewmodel3.ChildrenMasterViewModel;

import java.util.List;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class NetworkModule4 extends r_2 implements n5.l_2 {
    public static final NetworkModule4 INSTANCE = new NetworkModule4();

    NetworkModule4() {
        super(1);
    }

    @Override
    public Object Q(Object module) {
        defineModule((s7.a_2) module);
        return z_2.a;
    }

    /**
     * Registers NetworkApi with kind Singleton and ChildrenMasterViewModel with kind Factory.
     * SessionModule5's ChildRepository needs this NetworkApi, while this module's view model needs
     * that ChildRepository.
     */
    public final void defineModule(s7.a_2 $this$module) {
        q_2.e($this$module, "$this$module");
        NetworkClientFactory definition = NetworkClientFactory.INSTANCE;
        v7.c_2.a_2 scopeRegistry = v7.c_2.e;
        u7.c_2 qualifier = scopeRegistry.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = b5.r_2.m();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, I_2.b(NetworkApi.class), null, definition, kind, secondaryTypes);
        q7.d_2 singleInstanceFactory = new q7.d_2(beanDefinition);
        $this$module.f(singleInstanceFactory);
        // Only the NetworkApi entry is passed to g when e() is true.
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory);
        }
        new o_2($this$module, singleInstanceFactory);
        NetworkServiceFactory definition2 = NetworkServiceFactory.INSTANCE;
        u7.c_2 qualifier2 = scopeRegistry.a();
        // kind2 and q7.a_2 make the view model a factory entry.
        o7.d_2 kind2 = o7.d_2.Factory;
        List secondaryTypes2 = b5.r_2.m();
        o7.a_2 beanDefinition2 = new o7.a_2(qualifier2, I_2.b(ChildrenMasterViewModel.class), null, definition2, kind2, secondaryTypes2);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition2);
        $this$module.f(factoryInstanceFactory);
        new o_2($this$module, factoryInstanceFactory);
    }
}
