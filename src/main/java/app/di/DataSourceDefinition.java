/*
 * Koin definition body that hands out the UploadDataSource of the database
 * TapestryDatabaseProvider.getDatabase returns. The untyped invoke casts its arguments to Scope
 * and ParametersHolder and forwards them to create.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.UploadDataSource;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DataSourceDefinition extends Lambda implements Function2 {
    public static final DataSourceDefinition INSTANCE = new DataSourceDefinition();

    DataSourceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in DataModule2: the queued media upload DAO of the shared
     * database.
     */
    public final UploadDataSource create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Nothing is looked up in the scope; both parameters serve only the null checks above, so
        // the DAO depends on no other definition.
        return TapestryDatabaseProvider.getDatabase().uploadDataSource();
    }
}
