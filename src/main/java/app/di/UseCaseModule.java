package app.di;

import kotlin.Pair;
import kotlin.Unit;

import app.children.ChildVerificationViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UseCaseModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final UseCaseModule INSTANCE = new UseCaseModule();

    UseCaseModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((s7.a_2) module);
        return Unit.INSTANCE;
    }

    /**
     * Registers only ChildVerificationViewModel, with kind Factory, so nothing here goes to g. Its
     * AppPreferences and ChildRepository must come from other modules loaded with this one.
     */
    public final void defineModule(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        UseCaseFactory definition = UseCaseFactory.INSTANCE;
        u7.c_2 qualifier = v7.c_2.e.a();
        o7.d_2 kind = o7.d_2.Factory;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 beanDefinition = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(ChildVerificationViewModel.class), null, definition, kind, secondaryTypes);
        q7.a_2 factoryInstanceFactory = new q7.a_2(beanDefinition);
        $this$module.f(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
