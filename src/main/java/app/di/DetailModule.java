package app.di;

import app.viewmodel3.LoginViewModel3;

import a5.o_2;
import a5.z_2;

import java.util.List;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class DetailModule extends r_2 implements n5.l_2 {
    public static final DetailModule INSTANCE = new DetailModule();

    DetailModule() {
        super(1);
    }

    @Override
    public Object Q(Object module) {
        this.defineServices((s7.a_2) module);
        return z_2.a;
    }

    public final void defineServices(s7.a_2 $this$module) {
        q_2.e($this$module, "$this$module");

        DetailViewModelDefinition detailViewModelDefinition = DetailViewModelDefinition.INSTANCE;
        // Registers LoginViewModel3 with Factory kind only. The block mirrors ListModule: q7.a_2
        // as the wrapper and no g call.
        u7.c_2 qualifier = v7.c_2.e.a();
        o7.d_2 kind = o7.d_2.Factory;
        List secondaryTypes = b5.r_2.m();
        o7.a_2 def = new o7.a_2(qualifier, I_2.b(LoginViewModel3.class), null, detailViewModelDefinition, kind, secondaryTypes);
        q7.a_2 factory = new q7.a_2(def);
        $this$module.f(factory);
        new o_2($this$module, factory);
    }
}
