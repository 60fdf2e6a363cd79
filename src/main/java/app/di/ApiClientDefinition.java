/*
 * Returns the UserApi object given back by RepositoryHolder.getInstance(), for use as a Koin
 * definition.
 */
package app.di;

import app.sync.RepositoryHolder;
import app.sync.UserApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ApiClientDefinition extends Lambda<UserApi> implements Function2<Scope, ParametersHolder, UserApi> {
    public static final ApiClientDefinition INSTANCE = new ApiClientDefinition();

    ApiClientDefinition() {
        super(2);
    }

    @Override
    public final UserApi invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // No object is created here. Whatever RepositoryHolder holds at the moment of the call is
        // what the container receives, and the scope and parameters are not consulted.
        return RepositoryHolder.getInstance();
    }
}
