package app.di;

import app.viewmodel3.LoginViewModel3;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DetailModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DetailModule INSTANCE = new DetailModule();

    DetailModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((s7.a_2) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        DetailViewModelDefinition detailViewModelDefinition = DetailViewModelDefinition.INSTANCE;
        // Registers LoginViewModel3 with Factory kind only. The block mirrors ListModule: q7.a_2
        // as the wrapper and no g call.
        u7.c_2 qualifier = v7.c_2.e.a();
        o7.d_2 kind = o7.d_2.Factory;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(LoginViewModel3.class), null, detailViewModelDefinition, kind, secondaryTypes);
        q7.a_2 factory = new q7.a_2(def);
        $this$module.f(factory);
        new Pair($this$module, factory);
    }
}
