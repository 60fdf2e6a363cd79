/*
 * Supplies the AccountSync singleton registered in StorageModule, taken from the database that
 * TapestryDatabaseProvider returns.
 */
package app.di;

import app.dao.AccountSync;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class AccountSyncDefinition extends Lambda<AccountSync> implements Function2<Scope, ParametersHolder, AccountSync> {
    public static final AccountSyncDefinition INSTANCE = new AccountSyncDefinition();

    AccountSyncDefinition() {
        super(2);
    }

    @Override
    public final AccountSync invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Parameters passed at lookup are not read, so the result depends only on the database
        // provider.
        return TapestryDatabaseProvider.getDatabase().accountSync();
    }
}
