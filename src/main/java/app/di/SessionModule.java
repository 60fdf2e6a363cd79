package app.di;

import app.accident.DrinkMasterViewModel;
import app.valdelor.api.DrinkApi;

import a5.o_2;
import a5.z_2;

import java.util.List;

import o5.I_2;
import o5.q_2;
import o5.r_2;

/**
 * Registers DrinkApi as a Singleton and DrinkMasterViewModel as a Factory. ServiceDefinition in
 * NetworkModule asks for this DrinkApi.
 */
final class SessionModule extends r_2 implements n5.l_2 {
    public static final SessionModule INSTANCE = new SessionModule();

    SessionModule() {
        super(1);
    }

    @Override
    public Object Q(Object module) {
        this.defineServices((s7.a_2) module);
        return z_2.a;
    }

    public final void defineServices(s7.a_2 $this$module) {
        q_2.e($this$module, "$this$module");

        ConfigDefinition configDefinition = ConfigDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        u7.c_2 qualifier = qualifiers.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = b5.r_2.m();
        o7.a_2 def = new o7.a_2(qualifier, I_2.b(DrinkApi.class), null, configDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new o_2($this$module, factory);
        // --- ViewModelDefinition → DrinkMasterViewModel ---
        ViewModelDefinition viewModelDefinition = ViewModelDefinition.INSTANCE;
        // This entry uses Factory kind with a q7.a_2 wrapper and no g call, unlike the Singleton
        // block above. In every module here the wrapper follows the kind, so change both together.
        o7.a_2 viewModelBean = new o7.a_2(
                qualifiers.a(),
                I_2.b(DrinkMasterViewModel.class),
                null,
                viewModelDefinition,
                o7.d_2.Factory,
                b5.r_2.m()
        );
        q7.a_2 viewModelFactory = new q7.a_2(viewModelBean);
        $this$module.f(viewModelFactory);
        new o_2($this$module, viewModelFactory);
    }
}
