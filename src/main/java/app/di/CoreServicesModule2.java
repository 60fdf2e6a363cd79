package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.comment.dao.ScheduleDao;

import app.days.repository.SleepLocationsRepository;

import app.locations.ViewModelHolder;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CoreServicesModule2 extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final CoreServicesModule2 INSTANCE = new CoreServicesModule2();

    CoreServicesModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((s7.a_2) module);
        return Unit.INSTANCE;
    }

    /**
     * Registers ScheduleDao and SleepLocationsRepository with kind Singleton, then ViewModelHolder
     * with kind Factory. Each later entry takes its constructor argument from the entry before it,
     * so removing one breaks the next.
     */
    public final void defineModule(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        ResolverDefinition definition = ResolverDefinition.INSTANCE;
        v7.c_2.a_2 scopeRegistry = v7.c_2.e;
        u7.c_2 qualifier = scopeRegistry.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(ScheduleDao.class), null, definition, kind, secondaryTypes);
        q7.d_2 singleInstanceFactory = new q7.d_2(beanDefinition);
        $this$module.f(singleInstanceFactory);
        // Only singleton entries are passed to g when e() is true. The factory entry at the end
        // never is.
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory);
        }
        new Pair($this$module, singleInstanceFactory);
        WrapperSingletonFactory definition2 = WrapperSingletonFactory.INSTANCE;
        u7.c_2 qualifier2 = scopeRegistry.a();
        List secondaryTypes2 = kotlin.collections.CollectionsKt.emptyList();
        // kind is reused from the ScheduleDao entry, so changing it changes both entries.
        o7.a_2 beanDefinition2 = new o7.a_2(qualifier2, Reflection.getOrCreateKotlinClass(SleepLocationsRepository.class), null, definition2, kind, secondaryTypes2);
        q7.d_2 singleInstanceFactory2 = new q7.d_2(beanDefinition2);
        $this$module.f(singleInstanceFactory2);
        if ($this$module.e()) {
            $this$module.g(singleInstanceFactory2);
        }
        new Pair($this$module, singleInstanceFactory2);
        ViewModelFactory definition3 = ViewModelFactory.INSTANCE;
        u7.c_2 qualifier3 = scopeRegistry.a();
        // kind2 and the q7.a_2 holder make ViewModelHolder a factory entry.
        o7.d_2 kind2 = o7.d_2.Factory;
        List secondaryTypes3 = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition3 = new o7.a_2(qualifier3, Reflection.getOrCreateKotlinClass(ViewModelHolder.class), null, definition3, kind2, secondaryTypes3);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition3);
        $this$module.f(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
