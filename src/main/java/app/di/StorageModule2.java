package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.dao.SettingSync;

import app.repository.StoredCredentialsRepository;

import app.viewmodel.CredentialViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StorageModule2 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final StorageModule2 INSTANCE = new StorageModule2();

    StorageModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((s7.a_2) module);
        return Unit.INSTANCE;
    }

    /**
     * Registers SettingSync and StoredCredentialsRepository with kind Singleton, then
     * CredentialViewModel with kind Factory. The repository also needs AppConfig, which this
     * module does not register.
     */
    public final void defineModule(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        StorageProviderFactory definition = StorageProviderFactory.INSTANCE;
        v7.c_2.a_2 scopeRegistry = v7.c_2.e;
        u7.c_2 qualifier = scopeRegistry.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(SettingSync.class), null, definition, kind, secondaryTypes);
        q7.d_2 singleInstanceFactory = new q7.d_2(beanDefinition);
        $this$module.f(singleInstanceFactory);
        // Only the two singleton entries are passed to g when e() is true. The factory entry never
        // is.
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        StorageImplFactory definition2 = StorageImplFactory.INSTANCE;
        u7.c_2 qualifier2 = scopeRegistry.a();
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        // kind carries over from the SettingSync entry, so changing it changes both entries.
        o7.a_2 beanDefinition2 = new o7.a_2(qualifier2, Reflection.getOrCreateKotlinClass(StoredCredentialsRepository.class), null, definition2, kind, secondaryTypes2);
        q7.d_2 singleInstanceFactory2 = new q7.d_2(beanDefinition2);
        $this$module.f(singleInstanceFactory2);
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory2);
        }
        new Pair($this$module, singleInstanceFactory2);
        StorageViewModelFactory definition3 = StorageViewModelFactory.INSTANCE;
        u7.c_2 qualifier3 = scopeRegistry.a();
        // kind2 and the q7.a_2 holder make CredentialViewModel a factory entry.
        o7.d_2 kind2 = o7.d_2.Factory;
        List secondaryTypes3 = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition3 = new o7.a_2(qualifier3, Reflection.getOrCreateKotlinClass(CredentialViewModel.class), null, definition3, kind2, secondaryTypes3);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition3);
        $this$module.f(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
