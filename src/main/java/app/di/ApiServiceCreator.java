/*
 * Koin singleton creator for ApiService: invoke casts the scope and parameters Koin passes in and
 * forwards them to create, which returns DeferredSourceHolder.getInstance() without consulting the
 * scope.
 */
package app.di;

import app.valdelor.api.ApiService;
import app.valdelor.api.DeferredSourceHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class ApiServiceCreator extends Lambda implements Function2 {
  public static final ApiServiceCreator INSTANCE = new ApiServiceCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope singleScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(singleScope, parametersHolder);
  }

  ApiServiceCreator() {
    super(2);
  }

  public final ApiService create(Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$single");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Neither argument is used beyond the null checks, and the single-instance factory in
    // NetworkModule3 caches whatever this returns, so later lookups reuse it.
    return DeferredSourceHolder.getInstance();
  }
}
