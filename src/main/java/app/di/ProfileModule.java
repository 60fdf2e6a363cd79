/*
 * Koin module block that registers GeneralLogViewModel as a root-scope factory definition, with no
 * qualifier or secondary types, built by ProfileViewModelProvider. Because the kind is Factory,
 * each request builds a new view model, and there is no eager-creation step even if the module is
 * createdAtStart.
 */
package app.di;

import app.accident.GeneralLogViewModel;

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

public final class ProfileModule extends Lambda implements Function1 {
    public static final ProfileModule instance = new ProfileModule();

    ProfileModule() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        defineModule((Module)p1);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");

        ProfileViewModelProvider generalLogViewModel = ProfileViewModelProvider.instance;

        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();

        Kind kind = Kind.Factory;

        // None of its three dependencies, EntryRepository, ChildRepository and AppPreferences, is
        // defined here; other loaded modules must provide them, or the first request fails.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(GeneralLogViewModel.class), null, generalLogViewModel, kind, CollectionsKt.emptyList());

        FactoryInstanceFactory factory = new FactoryInstanceFactory(beanDefinition);
        $this$module.indexPrimaryType(factory);

        new Pair($this$module, factory);
    }
}
