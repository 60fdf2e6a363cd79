package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.dao.StaffListDao;

import app.repository.StaffListRepository;

import app.viewmodel.ShareViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RepositoryModule3 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final RepositoryModule3 INSTANCE = new RepositoryModule3();

    RepositoryModule3() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((s7.a_2) module);
        return Unit.INSTANCE;
    }

    /**
     * Registers a chain: StaffListDao and StaffListRepository with kind Singleton, then
     * ShareViewModel with kind Factory. Each later entry resolves the one before it, so removing
     * an entry breaks the next.
     */
    public final void defineModule(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        RepositoryProviderFactory definition = RepositoryProviderFactory.INSTANCE;
        v7.c_2.a_2 scopeRegistry = v7.c_2.e;
        u7.c_2 qualifier = scopeRegistry.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(StaffListDao.class), null, definition, kind, secondaryTypes);
        q7.d_2 singleInstanceFactory = new q7.d_2(beanDefinition);
        $this$module.f(singleInstanceFactory);
        // Only singleton entries are passed to g when e() is true. The ShareViewModel entry never
        // is.
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        RepositoryImplFactory definition2 = RepositoryImplFactory.INSTANCE;
        u7.c_2 qualifier2 = scopeRegistry.a();
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        // kind carries over from the StaffListDao entry, so both entries change together if it
        // does.
        o7.a_2 beanDefinition2 = new o7.a_2(qualifier2, Reflection.getOrCreateKotlinClass(StaffListRepository.class), null, definition2, kind, secondaryTypes2);
        q7.d_2 singleInstanceFactory2 = new q7.d_2(beanDefinition2);
        $this$module.f(singleInstanceFactory2);
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory2);
        }
        new Pair($this$module, singleInstanceFactory2);
        RepositoryViewModelFactory definition3 = RepositoryViewModelFactory.INSTANCE;
        u7.c_2 qualifier3 = scopeRegistry.a();
        // kind2 and the q7.a_2 holder make ShareViewModel a factory entry.
        o7.d_2 kind2 = o7.d_2.Factory;
        List secondaryTypes3 = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition3 = new o7.a_2(qualifier3, Reflection.getOrCreateKotlinClass(ShareViewModel.class), null, definition3, kind2, secondaryTypes3);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition3);
        $this$module.f(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
