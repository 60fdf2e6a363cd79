package app.di;

import app.accident.DrinkMasterViewModel;
import app.valdelor.api.DrinkApi;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Registers DrinkApi as a Singleton and DrinkMasterViewModel as a Factory. ServiceDefinition in
 * NetworkModule asks for this DrinkApi.
 */
final class SessionModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final SessionModule INSTANCE = new SessionModule();

    SessionModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((s7.a_2) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(s7.a_2 $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        ConfigDefinition configDefinition = ConfigDefinition.INSTANCE;
        v7.c_2.a_2 qualifiers = v7.c_2.e;
        u7.c_2 qualifier = qualifiers.a();
        o7.d_2 kind = o7.d_2.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        o7.a_2 def = new o7.a_2(qualifier, Reflection.getOrCreateKotlinClass(DrinkApi.class), null, configDefinition, kind, secondaryTypes);
        q7.d_2 factory = new q7.d_2(def);
        $this$module.f(factory);
        if ($this$module.e()) {
            $this$module.g(factory);
        }

        new Pair($this$module, factory);
        // --- ViewModelDefinition → DrinkMasterViewModel ---
        ViewModelDefinition viewModelDefinition = ViewModelDefinition.INSTANCE;
        // This entry uses Factory kind with a q7.a_2 wrapper and no g call, unlike the Singleton
        // block above. In every module here the wrapper follows the kind, so change both together.
        o7.a_2 viewModelBean = new o7.a_2(
                qualifiers.a(),
                Reflection.getOrCreateKotlinClass(DrinkMasterViewModel.class),
                null,
                viewModelDefinition,
                o7.d_2.Factory,
                kotlin.collections.CollectionsKt.emptyList()
        );
        q7.a_2 viewModelFactory = new q7.a_2(viewModelBean);
        $this$module.f(viewModelFactory);
        new Pair($this$module, viewModelFactory);
    }
}
