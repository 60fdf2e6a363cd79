/*
 * Koin module body registering one factory definition, IntervalViewModel built by
 * HistoryViewModelCreator, under the root scope qualifier. Koin passes the module being declared
 * to invoke, which fills it through registerDefinitions and returns Unit.
 */
package app.di;

import app.viewmodel.IntervalViewModel;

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

public final class HistoryModule extends Lambda implements Function1 {
  public static final HistoryModule INSTANCE = new HistoryModule();

  @Override
  public Object invoke(Object o) {
    Module moduleDeclaration = (Module) o;
    registerDefinitions(moduleDeclaration);
    return Unit.INSTANCE;
  }

  HistoryModule() {
    super(1);
  }

  public final void registerDefinitions(Module module) {
    // A null module receiver fails here before anything is registered.
    Intrinsics.checkNotNullParameter(module, "$this$module");
    HistoryViewModelCreator historyViewModelCreator = HistoryViewModelCreator.INSTANCE;
    StringQualifier rootQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
    // A factory rather than a singleton: each lookup runs the creator again and returns a new
    // IntervalViewModel.
    Kind kind = Kind.Factory;
    FactoryInstanceFactory factory =
        new FactoryInstanceFactory(
            new BeanDefinition(
                rootQualifier,
                Reflection.getOrCreateKotlinClass(IntervalViewModel.class),
                null,
                historyViewModelCreator,
                kind,
                CollectionsKt.emptyList()));
    // Keys the factory by the IntervalViewModel class so lookups of that type reach this creator.
    module.indexPrimaryType(factory);
    new Pair(module, factory);
  }
}
