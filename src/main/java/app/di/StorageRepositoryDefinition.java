/*
 * Builds the UsersCanWorkOfflineRepository2 singleton for StorageModule from the TokenSyncApi and
 * AccountSync entries of the same module, both looked up in the Koin scope.
 */
package app.di;

import app.dao.AccountSync;
import app.repository.UsersCanWorkOfflineRepository2;
import app.sync.TokenSyncApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class StorageRepositoryDefinition extends Lambda<UsersCanWorkOfflineRepository2> implements Function2<Scope, ParametersHolder, UsersCanWorkOfflineRepository2> {
    public static final StorageRepositoryDefinition INSTANCE = new StorageRepositoryDefinition();

    StorageRepositoryDefinition() {
        super(2);
    }

    @Override
    public final UsersCanWorkOfflineRepository2 invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // TokenSyncApi is resolved before AccountSync, and an unregistered type makes its lookup
        // throw. Both are singletons, so the repository holds the same objects other consumers
        // get, for example the AccountSync that UserRepository receives.
        return new UsersCanWorkOfflineRepository2((TokenSyncApi) single.get(Reflection.getOrCreateKotlinClass(TokenSyncApi.class), null, null), (AccountSync) single.get(Reflection.getOrCreateKotlinClass(AccountSync.class), null, null));
    }
}
