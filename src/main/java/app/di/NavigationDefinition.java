/*
 * Koin definition body for RecordSync2. The untyped invoke casts its arguments and passes them to
 * create; create checks them for null, then takes recordSync2 from the database
 * TapestryDatabaseProvider.getDatabase returns, without resolving anything from the scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.RecordSync2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NavigationDefinition extends Lambda implements Function2 {
    public static final NavigationDefinition INSTANCE = new NavigationDefinition();

    NavigationDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule: the events DAO of the shared database.
     */
    public final RecordSync2 create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Both parameters are used only for the checks above.
        return TapestryDatabaseProvider.getDatabase().recordSync2();
    }
}
