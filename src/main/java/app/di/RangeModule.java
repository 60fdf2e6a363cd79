/*
 * Koin module block that registers ElapsedTimeViewModel as a root-scope factory built by
 * RangeViewModelProvider, so every request creates a new view model. ElapsedTimeViewModel is named
 * with no import, so by Java's rules it must be a type in this same package.
 */
package app.di;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;

public final class RangeModule extends Lambda implements Function1 {
    public static final RangeModule instance = new RangeModule();

    RangeModule() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        RangeViewModelProvider vm = RangeViewModelProvider.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        // The definition has no secondary types, so only a lookup by ElapsedTimeViewModel itself
        // finds it; the delay and period a caller supplies reach the provider as parameters.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(ElapsedTimeViewModel.class), null, vm, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory def = new FactoryInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(def);
        new Pair($this$module, def);
    }
}
