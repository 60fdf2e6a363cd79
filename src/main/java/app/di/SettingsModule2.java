/*
 * Koin module block that registers TutorialViewModel as a root-scope factory, with no qualifier or
 * secondary types, built by SettingsViewModelProvider. As a factory it gets no eager-creation
 * step, and each request builds a new instance.
 */
package app.di;

import app.viewmodel3.TutorialViewModel;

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

public final class SettingsModule2 extends Lambda implements Function1 {
    public static final SettingsModule2 instance = new SettingsModule2();

    SettingsModule2() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // Koin hands in the module being filled; Unit is returned to satisfy Function1.
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        SettingsViewModelProvider vm = SettingsViewModelProvider.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        // Its two dependencies, AppPreferences and ReviewStatusRepository2, are not defined here
        // and must be supplied by other loaded modules.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(TutorialViewModel.class), null, vm, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory def = new FactoryInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(def);
        new Pair($this$module, def);
    }
}
