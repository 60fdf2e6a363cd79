package app.di;

import app.comment.dao.DrinkDao;
import app.days.repository.DrinkRepository;

import screen.ScreenViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Registers the DrinkDao and DrinkRepository Singletons and the ScreenViewModel Factory.
 * DrinkRepository's definition takes DrinkDao from this module and DrinkApi from SessionModule.
 */
final class NetworkModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NetworkModule INSTANCE = new NetworkModule();

    NetworkModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((s7.a_2) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        NetworkClientDefinition networkClientDefinition = NetworkClientDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        o7.d_2 kind = o7.d_2.Singleton;
        u7.c_2 qualifier = qualifiers.a();
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(DrinkDao.class), null, networkClientDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);

        ServiceDefinition serviceDefinition = ServiceDefinition.INSTANCE;
        // qualifiers, kind and secondaryTypes are reset from the same sources as in the first
        // block, so both Singleton entries use identical settings.
        qualifiers = v7.c_2.e;
        kind = o7.d_2.Singleton;
        qualifier = qualifiers.a();
        secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(DrinkRepository.class), null, serviceDefinition, kind, secondaryTypes);
        factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);

        // --- ScreenViewModelDefinition → ScreenViewModel ---
        ScreenViewModelDefinition screenDefinition = ScreenViewModelDefinition.INSTANCE;
        // ScreenViewModel's definition takes the DrinkRepository registered just above.
        o7.a_2 screenBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(ScreenViewModel.class),
                null,
                screenDefinition,
                o7.d_2.Factory,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.a_2 screenFactory = new q7.a_2(screenBean);
        $this$module.f(screenFactory);
        new Pair($this$module, screenFactory);
    }
}
