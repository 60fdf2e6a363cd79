/*
 * Koin module body that registers OnboardingViewModel as a factory, created by
 * OnboardingViewModelCreator under the root scope qualifier. invoke receives the module Koin is
 * declaring, fills it via registerDefinitions and returns Unit.
 */
package app.di;

import app.viewmodel3.OnboardingViewModel;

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

public final class OnboardingModule extends Lambda implements Function1 {
  public static final OnboardingModule INSTANCE = new OnboardingModule();

  @Override
  public Object invoke(Object o) {
    Module moduleDeclaration = (Module) o;
    registerDefinitions(moduleDeclaration);
    return Unit.INSTANCE;
  }

  OnboardingModule() {
    super(1);
  }

  public final void registerDefinitions(Module module) {
    // A null module receiver fails here before anything is registered.
    Intrinsics.checkNotNullParameter(module, "$this$module");
    OnboardingViewModelCreator onboardingViewModelCreator = OnboardingViewModelCreator.INSTANCE;
    StringQualifier rootQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
    // Factory kind: a new OnboardingViewModel per lookup, none cached, so no createdAtStart
    // handling is needed.
    Kind kind = Kind.Factory;
    FactoryInstanceFactory factory =
        new FactoryInstanceFactory(
            new BeanDefinition(
                rootQualifier,
                Reflection.getOrCreateKotlinClass(OnboardingViewModel.class),
                null,
                onboardingViewModelCreator,
                kind,
                CollectionsKt.emptyList()));
    // Indexing by the OnboardingViewModel class is what lets lookups of that type find the
    // factory.
    module.indexPrimaryType(factory);
    new Pair(module, factory);
  }
}
