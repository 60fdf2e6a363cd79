package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel3.SplitObservationViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DataSourceModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DataSourceModule INSTANCE = new DataSourceModule();

    DataSourceModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((s7.a_2) module);
        return Unit.INSTANCE;
    }

    /**
     * Registers only SplitObservationViewModel, with kind Factory. None of its three dependencies
     * is registered here, so resolving it relies on other modules supplying them.
     */
    public final void defineModule(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        DataSourceFactory definition = DataSourceFactory.INSTANCE;
        u7.c_2 qualifier = v7.c_2.e.a();
        o7.d_2 kind = o7.d_2.Factory;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(SplitObservationViewModel.class), null, definition, kind, secondaryTypes);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition);
        $this$module.f(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
