/*
 * Supplies the Koin definition function that NetworkModule registers for DrinkDao. It returns the
 * DAO from the database that TapestryDatabaseProvider.getDatabase gives back, rather than building
 * a DAO itself.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.comment.dao.DrinkDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkClientDefinition extends Lambda implements Function2 {
    public static final NetworkClientDefinition INSTANCE = new NetworkClientDefinition();

    NetworkClientDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * The scope is not consulted. Since the entry is a Singleton, the first DAO returned is cached
     * and served to every later DrinkDao lookup.
     */
    public final DrinkDao create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return TapestryDatabaseProvider.getDatabase().drinkDao();
    }
}
