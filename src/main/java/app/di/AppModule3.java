/*
 * Registers AccidentViewModel2 with a Koin module as an unqualified factory in the root scope,
 * built by TapestryViewModelDefinition. Koin calls invoke with the module. configure then wraps
 * the definition in a BeanDefinition and a FactoryInstanceFactory and indexes that factory under
 * the view model's class.
 */
package app.di;

import app.accident.AccidentViewModel2;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class AppModule3 extends Lambda implements Function1 {
   public static final AppModule3 INSTANCE = new AppModule3();

   AppModule3() {
      super(1);
   }

   @Override
   public Object invoke(Object module) {
      this.configure((Module)module);
      return Unit.INSTANCE;
   }

   public final void configure(Module module) {
      // Fails fast if Koin hands over a null module.
      Intrinsics.checkNotNullParameter(module, "\u0024this\u0024module");
      TapestryViewModelDefinition definition = TapestryViewModelDefinition.INSTANCE;
      // Factory-scoped definition for the view model in the root scope
      BeanDefinition beanDefinition = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AccidentViewModel2.class), (Qualifier)null, (Function2)definition, Kind.Factory, CollectionsKt.emptyList());
      // A factory instance builds a new AccidentViewModel2 on every lookup instead of keeping one.
      FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(beanDefinition);
      // Indexing under the primary type lets an unqualified lookup by AccidentViewModel2's class
      // reach this factory.
      module.indexPrimaryType(instanceFactory);
      new Pair(module, instanceFactory);
   }
}
