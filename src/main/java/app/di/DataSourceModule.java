/*
 * Registers SplitObservationViewModel in the root scope as a Koin factory entry whose body is
 * DataSourceFactory, so each request builds a new view model. Because it is a factory entry, it is
 * not passed to prepareForCreationAtStart.
 */
package app.di;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel3.SplitObservationViewModel;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DataSourceModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DataSourceModule INSTANCE = new DataSourceModule();

    DataSourceModule() {
        // Arity 1 for the single Module argument.
        super(1);
    }

    @Override
    public Object invoke(Object module) {
        defineModule((Module) module);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        DataSourceFactory definition = DataSourceFactory.INSTANCE;
        StringQualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        // Kind.Factory here pairs with the FactoryInstanceFactory holder below; a
        // SingleInstanceFactory would cache the first view model.
        Kind kind = Kind.Factory;
        List secondaryTypes = kotlin.collections.CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(SplitObservationViewModel.class), null, definition, kind, secondaryTypes);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition);
        // Indexing under the class is what lets a scope.get for SplitObservationViewModel reach
        // DataSourceFactory.
        $this$module.indexPrimaryType(factoryInstanceFactory);
        new Pair($this$module, factoryInstanceFactory);
    }
}
