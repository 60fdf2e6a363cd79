/*
 * Koin singleton creator for NetworkClient: invoke casts its arguments and calls create, which
 * returns PlaceholderSourceHolder.getInstance() without using the scope or parameters.
 */
package app.di;

import app.valdelor.api.PlaceholderSourceHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

final class NetworkClientCreator extends Lambda implements Function2 {
  public static final NetworkClientCreator INSTANCE = new NetworkClientCreator();

  @Override
  public Object invoke(Object o, Object o2) {
    Scope singleScope = (Scope) o;
    ParametersHolder parametersHolder = (ParametersHolder) o2;
    return create(singleScope, parametersHolder);
  }

  NetworkClientCreator() {
    super(2);
  }

  public final NetworkClient create(Scope componentScope, ParametersHolder parametersHolder) {
    Intrinsics.checkNotNullParameter(componentScope, "$this$single");
    Intrinsics.checkNotNullParameter(parametersHolder, "it");
    // Whatever getInstance returns becomes the NetworkClient singleton, cached by NetworkModule3's
    // single-instance factory so it is fetched only on the first successful lookup.
    return PlaceholderSourceHolder.getInstance();
  }
}
