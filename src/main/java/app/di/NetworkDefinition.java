/*
 * Supplies a UserSync obtained from the database that TapestryDatabaseProvider returns. UserSync
 * is one of the three types that NetworkRepositoryDefinition looks up.
 */
package app.di;

import app.dao.UserSync;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class NetworkDefinition extends Lambda<UserSync> implements Function2<Scope, ParametersHolder, UserSync> {
    public static final NetworkDefinition INSTANCE = new NetworkDefinition();

    NetworkDefinition() {
        super(2);
    }

    @Override
    public final UserSync invoke(Scope single, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The database is reached through a static provider rather than the scope, so this
        // definition resolves no other Koin entries.
        return TapestryDatabaseProvider.getDatabase().userSync();
    }
}
