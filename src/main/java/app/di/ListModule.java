package app.di;

import app.viewmodel3.UserFeaturesViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ListModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final ListModule INSTANCE = new ListModule();

    ListModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((s7.a_2) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        ListViewModelDefinition listViewModelDefinition = ListViewModelDefinition.INSTANCE;
        // This is a Factory entry, so unlike the Singleton blocks there is no g call. Its wrapper
        // is q7.a_2, matching the Factory kind used in the other modules.
        u7.c_2 qualifier = v7.c_2.e.a();
        o7.d_2 kind = o7.d_2.Factory;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(UserFeaturesViewModel.class), null, listViewModelDefinition, kind, secondaryTypes);
        q7.a_2 factory = new q7.a_2(def);
        $this$module.f(factory);
        new Pair($this$module, factory);
    }
}
