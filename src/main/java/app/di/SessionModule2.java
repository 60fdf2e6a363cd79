/*
 * Declares a module whose only entry is PinViewModel2. Koin applies INSTANCE to a Module, and
 * invoke hands it to defineModule. The factory entry built there runs SessionDefinition on every
 * lookup. The view model's dependencies come from other modules, such as the AppPreferences
 * singleton of SettingsModule, so lookups succeed only when those are loaded into the same
 * container.
 */
package app.di;

import app.viewmodel3.PinViewModel2;

import java.util.List;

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

import org.koin.core.qualifier.StringQualifier;

import org.koin.core.registry.ScopeRegistry;

public final class SessionModule2 extends Lambda<Unit> implements Function1<Module, Unit> {
    public static final SessionModule2 INSTANCE = new SessionModule2();

    SessionModule2() {
        // Arity 1, because the Module is the function's only argument.
        super(1);
    }

    @Override
    public Unit invoke(Module moduleDeclaration) {
        defineModule(moduleDeclaration);
        return Unit.INSTANCE;
    }

    // Registers one view-model factory in the root scope.
    public final void defineModule(Module module) {
        // Throws for a null module before the entry is indexed.
        Intrinsics.checkNotNullParameter(module, "$this$module");
        SessionDefinition sessionDefinition = SessionDefinition.INSTANCE;
        StringQualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        // Factory kind, so no instance is kept and no createdAtStart step is needed.
        Kind kind = Kind.Factory;
        List secondaryTypes = CollectionsKt.emptyList();
        // An unnamed entry with no secondary types, so only a lookup of PinViewModel2 itself finds
        // it.
        BeanDefinition beanDefinition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(PinViewModel2.class), null, sessionDefinition, kind, secondaryTypes);
        FactoryInstanceFactory factoryInstanceFactory = new FactoryInstanceFactory(beanDefinition);
        module.indexPrimaryType(factoryInstanceFactory);
        new Pair(module, factoryInstanceFactory);
    }
}
