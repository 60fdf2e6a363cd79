/*
 * Koin module body that registers HttpEngine, NetworkClient, ApiService and CacheLayer as
 * singletons, then HomeViewModel as a factory. Each definition ties a class to its creator
 * instance under the root scope qualifier; singletons are wrapped in SingleInstanceFactory,
 * indexed by primary type and queued for eager creation when the module is createdAtStart.
 * Dependencies between these definitions are resolved when instances are created, not here:
 * CacheLayer pulls HttpEngine, and HomeViewModel pulls CacheLayer plus six other types.
 */
package app.di;

import app.valdelor.api.ApiService;
import app.comment.dao.HttpEngine;
import app.days.repository.CacheLayer;
import app.accident.HomeViewModel;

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
import org.koin.core.instance.SingleInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.registry.ScopeRegistry;

public final class NetworkModule3 extends Lambda implements Function1 {
  public static final NetworkModule3 INSTANCE = new NetworkModule3();

  @Override
  public Object invoke(Object o) {
    Module moduleDeclaration = (Module) o;
    registerDefinitions(moduleDeclaration);
    return Unit.INSTANCE;
  }

  NetworkModule3() {
    super(1);
  }

  public final void registerDefinitions(Module module) {
    Intrinsics.checkNotNullParameter(module, "$this$module");
    HttpClientCreator httpClientCreator = HttpClientCreator.INSTANCE;
    ScopeRegistry.Companion qualifierRoot = ScopeRegistry.Companion;
    BeanDefinition beanDefinition =
        new BeanDefinition(
            qualifierRoot.getRootScopeQualifier(),
            Reflection.getOrCreateKotlinClass(HttpEngine.class),
            null,
            httpClientCreator,
            Kind.Singleton,
            CollectionsKt.emptyList());
    // Caches the first engine httpClientCreator returns; later lookups reuse it instead of going
    // back to the database accessor.
    SingleInstanceFactory singleInstanceFactory =
        new SingleInstanceFactory(
            beanDefinition);
    module.indexPrimaryType(singleInstanceFactory);
    // Queues the engine for creation during container start only when the module was declared
    // createdAtStart; otherwise it is built on first lookup.
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(singleInstanceFactory);
    }
    new Pair(module, singleInstanceFactory);
    // NetworkClient follows the same singleton pattern; its creator never touches the scope, so it
    // has no ordering relationship with HttpEngine.
    NetworkClientCreator networkClientCreator = NetworkClientCreator.INSTANCE;
    BeanDefinition beanDefinition2 =
        new BeanDefinition(
            qualifierRoot.getRootScopeQualifier(),
            Reflection.getOrCreateKotlinClass(NetworkClient.class),
            null,
            networkClientCreator,
            Kind.Singleton,
            CollectionsKt.emptyList());
    SingleInstanceFactory singleInstanceFactory2 =
        new SingleInstanceFactory(
            beanDefinition2);
    module.indexPrimaryType(singleInstanceFactory2);
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(singleInstanceFactory2);
    }
    new Pair(module, singleInstanceFactory2);
    // ApiService is likewise a singleton whose creator ignores the scope, taking its value from
    // DeferredSourceHolder.
    ApiServiceCreator apiServiceCreator = ApiServiceCreator.INSTANCE;
    BeanDefinition beanDefinition3 =
        new BeanDefinition(
            qualifierRoot.getRootScopeQualifier(),
            Reflection.getOrCreateKotlinClass(ApiService.class),
            null,
            apiServiceCreator,
            Kind.Singleton,
            CollectionsKt.emptyList());
    SingleInstanceFactory singleInstanceFactory3 =
        new SingleInstanceFactory(
            beanDefinition3);
    module.indexPrimaryType(singleInstanceFactory3);
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(singleInstanceFactory3);
    }
    new Pair(module, singleInstanceFactory3);
    // CacheLayer is the one singleton here with a dependency, on HttpEngine; that lookup happens
    // inside CacheLayerCreator at creation, so declaring HttpEngine first is not what makes it
    // resolvable.
    CacheLayerCreator cacheLayerCreator = CacheLayerCreator.INSTANCE;
    BeanDefinition beanDefinition4 =
        new BeanDefinition(
            qualifierRoot.getRootScopeQualifier(),
            Reflection.getOrCreateKotlinClass(CacheLayer.class),
            null,
            cacheLayerCreator,
            Kind.Singleton,
            CollectionsKt.emptyList());
    SingleInstanceFactory singleInstanceFactory4 =
        new SingleInstanceFactory(
            beanDefinition4);
    module.indexPrimaryType(singleInstanceFactory4);
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(singleInstanceFactory4);
    }
    new Pair(module, singleInstanceFactory4);
    DetailViewModelCreator detailViewModelCreator = DetailViewModelCreator.INSTANCE;
    // HomeViewModel is a factory, so it skips the createdAtStart check and each lookup runs
    // DetailViewModelCreator again to build a new view model.
    Kind kind = Kind.Factory;
    FactoryInstanceFactory factory =
        new FactoryInstanceFactory(
            new BeanDefinition(
                qualifierRoot.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(HomeViewModel.class),
                null,
                detailViewModelCreator,
                kind,
                CollectionsKt.emptyList()));
    // Without this indexing the HomeViewModel definition could not be reached by its class.
    module.indexPrimaryType(factory);
    new Pair(module, factory);
  }
}
