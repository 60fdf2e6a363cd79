package app.di;

import a5.o_2;
import a5.z_2;

import app.children.ChildVerificationViewModel;

import java.util.List;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class UseCaseModule extends r_2 implements n5.l_2 {
    public static final UseCaseModule INSTANCE = new UseCaseModule();

    UseCaseModule() {
        super(1);
    }

    @Override
    public Object Q(Object module) {
        defineModule((s7.a_2) module);
        return z_2.a;
    }

    /**
     * Registers only ChildVerificationViewModel, with kind Factory, so nothing here goes to g. Its
     * AppPreferences and ChildRepository must come from other modules loaded with this one.
     */
    public final void defineModule(s7.a_2 $this$module) {
        q_2.e($this$module, "$this$module");
        UseCaseFactory definition = UseCaseFactory.INSTANCE;
        u7.c_2 qualifier = v7.c_2.e.a();
        o7.d_2 kind = o7.d_2.Factory;
        List secondaryTypes = b5.r_2.m();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, I_2.b(ChildVerificationViewModel.class), null, definition, kind, secondaryTypes);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition);
        $this$module.f(factoryInstanceFactory);
        new o_2($this$module, factoryInstanceFactory);
    }
}
