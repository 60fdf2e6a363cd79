/*
 * Koin singleton creator for CacheLayer: create resolves the HttpEngine definition from the same
 * scope and wraps it in a new CacheLayer.
 */
package app.di;

import app.comment.dao.HttpEngine;
import app.days.repository.CacheLayer;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class CacheLayerCreator extends Lambda implements Function2 {
  public static final CacheLayerCreator INSTANCE = new CacheLayerCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope singleScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(singleScope, parametersHolder);
  }

  CacheLayerCreator() {
    super(2);
  }

  public final CacheLayer create(Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$single");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // HttpEngine is registered as a singleton in NetworkModule3, so this lookup returns that
    // cached engine; the lookup happens here at creation time, not when the definitions are
    // registered.
    return new CacheLayer(
        (HttpEngine)
            componentScope.get(
                Reflection.getOrCreateKotlinClass(HttpEngine.class), null, null));
  }
}
