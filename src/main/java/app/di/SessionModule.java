/*
 * Declares a Koin module that registers DrinkApi as a root-scope singleton and
 * DrinkMasterViewModel as a factory. invoke passes the Module being built to defineServices, which
 * indexes each entry under its primary type. This DrinkApi is the one ServiceDefinition needs to
 * build DrinkRepository in NetworkModule. DrinkMasterViewModel, built by ViewModelDefinition, in
 * turn needs that DrinkRepository.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import app.accident.DrinkMasterViewModel;
import app.valdelor.api.DrinkApi;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final SessionModule INSTANCE = new SessionModule();

    SessionModule() {
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        this.defineServices((Module) module);
        return Unit.INSTANCE;
    }

    public final void defineServices(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        ConfigDefinition configDefinition = ConfigDefinition.INSTANCE;
        ScopeRegistry.Companion qualifiers = ScopeRegistry.Companion;
        StringQualifier qualifier = qualifiers.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        // The entry is unnamed and has no secondary types, so DrinkApi is found only by an
        // unqualified lookup of that exact class, as ServiceDefinition does.
        BeanDefinition def = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(DrinkApi.class), null, configDefinition, kind, secondaryTypes);
        // The singleton wrapper caches whatever ConfigDefinition returns from
        // ReservedSourceHolder.getInstance on the first lookup.
        SingleInstanceFactory factory = new SingleInstanceFactory(def);
        $this$module.indexPrimaryType(factory);
        // Only a module flagged for eager creation queues DrinkApi to be built at container start.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(factory);
        }

        new Pair($this$module, factory);
        // --- ViewModelDefinition → DrinkMasterViewModel ---
        ViewModelDefinition viewModelDefinition = ViewModelDefinition.INSTANCE;
        // This entry uses Factory kind with a FactoryInstanceFactory wrapper and no prepareForCreationAtStart call, unlike the Singleton
        // block above. In every module here the wrapper follows the kind, so change both together.
        BeanDefinition viewModelBean = new BeanDefinition(
                qualifiers.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(DrinkMasterViewModel.class),
                null,
                viewModelDefinition,
                Kind.Factory,
                kotlin.collections.CollectionsKt.emptyList()
        );
        // Each DrinkMasterViewModel lookup runs ViewModelDefinition again, giving a new view model
        // that shares the singleton dependencies.
        FactoryInstanceFactory viewModelFactory = new FactoryInstanceFactory(viewModelBean);
        $this$module.indexPrimaryType(viewModelFactory);
        new Pair($this$module, viewModelFactory);
    }
}
