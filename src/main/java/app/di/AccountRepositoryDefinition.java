/*
 * Builds the UsersCanWorkOfflineRepository singleton that AccountModule registers, taking its one
 * dependency, the BadPinAttemptDao, from the Koin scope it is invoked in.
 */
package app.di;

import app.dao.BadPinAttemptDao;
import app.repository.UsersCanWorkOfflineRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class AccountRepositoryDefinition extends Lambda<UsersCanWorkOfflineRepository> implements Function2<Scope, ParametersHolder, UsersCanWorkOfflineRepository> {
    public static final AccountRepositoryDefinition INSTANCE = new AccountRepositoryDefinition();

    AccountRepositoryDefinition() {
        super(2);
    }

    @Override
    public final UsersCanWorkOfflineRepository invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The DAO is looked up in the scope rather than built here, so the repository shares the
        // cached AccountModule singleton. The lookup throws if no unnamed BadPinAttemptDao is
        // registered.
        return new UsersCanWorkOfflineRepository((BadPinAttemptDao) single.get(Reflection.getOrCreateKotlinClass(BadPinAttemptDao.class), null, null));
    }
}
