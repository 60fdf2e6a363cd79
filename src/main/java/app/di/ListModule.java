/*
 * Declares a Koin module that registers UserFeaturesViewModel as a root-scope Factory entry whose
 * instances ListViewModelDefinition builds. invoke passes the Module being built to
 * defineServices.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import app.viewmodel3.UserFeaturesViewModel;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ListModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final ListModule INSTANCE = new ListModule();

    ListModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((Module) module);
        return Unit.INSTANCE;
    }

    /**
     * Each get of UserFeaturesViewModel runs ListViewModelDefinition again, so all five of its
     * dependencies are looked up for every new instance. Those registered as singletons are still
     * the same shared objects each time.
     */
    public final void defineServices(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        ListViewModelDefinition listViewModelDefinition = ListViewModelDefinition.INSTANCE;
        // This is a Factory entry, so unlike the Singleton blocks there is no prepareForCreationAtStart call. Its wrapper
        // is FactoryInstanceFactory, matching the Factory kind used in the other modules.
        StringQualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // The entry has no name and no secondary types, so only a lookup for the exact
        // UserFeaturesViewModel class resolves it.
        BeanDefinition def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(UserFeaturesViewModel.class), null, listViewModelDefinition, kind, secondaryTypes);
        FactoryInstanceFactory factory = new FactoryInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        new Pair($this$module, factory);
    }
}
