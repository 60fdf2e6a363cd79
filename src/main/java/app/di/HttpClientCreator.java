/*
 * Koin singleton creator for HttpEngine: it ignores the scope and parameters and returns the
 * engine exposed by the object that TapestryDatabaseProvider.getDatabase() yields.
 */
package app.di;

import app.comment.dao.HttpEngine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class HttpClientCreator extends Lambda implements Function2 {
  public static final HttpClientCreator INSTANCE = new HttpClientCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope singleScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(singleScope, parametersHolder);
  }

  HttpClientCreator() {
    super(2);
  }

  public final HttpEngine create(Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$single");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Because NetworkModule3 declares HttpEngine as a singleton, this database access runs on the
    // first successful lookup only; later lookups get the cached engine.
    return TapestryDatabaseProvider.getDatabase().httpEngine();
  }
}
