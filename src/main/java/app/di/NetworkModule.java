package app.di;

import app.comment.dao.DrinkDao;
import app.days.repository.DrinkRepository;

import screen.ScreenViewModel;

import a5.o_2;
import a5.z_2;

import java.util.List;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Registers the DrinkDao and DrinkRepository Singletons and the ScreenViewModel Factory.
 * DrinkRepository's definition takes DrinkDao from this module and DrinkApi from SessionModule.
 */
final class NetworkModule extends r_2 implements n5.l_2 {
    public static final NetworkModule INSTANCE = new NetworkModule();

    NetworkModule() {
        super(1);
    }

    @Override
    public Object Q(Object module) {
        this.defineServices((s7.a_2) module);
        return z_2.a;
    }

    public final void defineServices(s7.a_2 $this$module) {
        q_2.e($this$module, "$this$module");

        NetworkClientDefinition networkClientDefinition = NetworkClientDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        o7.d_2 kind = o7.d_2.Singleton;
        u7.c_2 qualifier = qualifiers.a();
        List secondaryTypes = b5.r_2.m();
        o7.a_2 def = new o7.a_2(qualifier, I_2.b(DrinkDao.class), null, networkClientDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new o_2($this$module, factory);

        ServiceDefinition serviceDefinition = ServiceDefinition.INSTANCE;
        // qualifiers, kind and secondaryTypes are reset from the same sources as in the first
        // block, so both Singleton entries use identical settings.
        qualifiers = v7.c_2.e;
        kind = o7.d_2.Singleton;
        qualifier = qualifiers.a();
        secondaryTypes = b5.r_2.m();
        def = new o7.a_2(qualifier, I_2.b(DrinkRepository.class), null, serviceDefinition, kind, secondaryTypes);
        factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new o_2($this$module, factory);

        // --- ScreenViewModelDefinition → ScreenViewModel ---
        ScreenViewModelDefinition screenDefinition = ScreenViewModelDefinition.INSTANCE;
        // ScreenViewModel's definition takes the DrinkRepository registered just above.
        o7.a_2 screenBean = new o7.a_2(
                qualifiers.a(),
                I_2.b(ScreenViewModel.class),
                null,
                screenDefinition,
                o7.d_2.Factory,
                b5.r_2.m()
        );
        q7.a_2 screenFactory = new q7.a_2(screenBean);
        $this$module.f(screenFactory);
        new o_2($this$module, screenFactory);
    }
}
