/*
 * Builds a UserRepository from three objects looked up in the Koin scope: a UserApi, a UserSync
 * and an AccountSync. The AccountSync is the singleton that StorageModule registers.
 */
package app.di;

import app.dao.AccountSync;
import app.dao.UserSync;
import app.repository.UserRepository;
import app.sync.UserApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class NetworkRepositoryDefinition extends Lambda<UserRepository> implements Function2<Scope, ParametersHolder, UserRepository> {
    public static final NetworkRepositoryDefinition INSTANCE = new NetworkRepositoryDefinition();

    NetworkRepositoryDefinition() {
        super(2);
    }

    @Override
    public final UserRepository invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The three lookups run in argument order, and an unregistered type makes its lookup
        // throw, so no repository is built. AccountSync resolves to the StorageModule singleton,
        // so this repository shares it with UsersCanWorkOfflineRepository2.
        return new UserRepository((UserApi) single.get(Reflection.getOrCreateKotlinClass(UserApi.class), null, null), (UserSync) single.get(Reflection.getOrCreateKotlinClass(UserSync.class), null, null), (AccountSync) single.get(Reflection.getOrCreateKotlinClass(AccountSync.class), null, null));
    }
}
