/*
 * Supplies the BadPinAttemptDao singleton for AccountModule by asking the database returned by
 * TapestryDatabaseProvider for its DAO.
 */
package app.di;

import app.dao.BadPinAttemptDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class AccountServiceDefinition extends Lambda<BadPinAttemptDao> implements Function2<Scope, ParametersHolder, BadPinAttemptDao> {
    public static final AccountServiceDefinition INSTANCE = new AccountServiceDefinition();

    AccountServiceDefinition() {
        super(2);
    }

    @Override
    public final BadPinAttemptDao invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Runs on the first lookup of BadPinAttemptDao. The singleton factory then caches the DAO,
        // so the provider is not asked again for this entry.
        return TapestryDatabaseProvider.getDatabase().badPinAttemptDao();
    }
}
