/*
 * Koin definition body for the FoodDao. invoke casts its untyped arguments to Scope and
 * ParametersHolder and calls create, which null-checks both and returns the DAO straight from
 * TapestryDatabaseProvider.getDatabase, with no scope lookup.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.comment.dao.FoodDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FoodDaoProvider extends Lambda implements Function2 {
    /**
     * The shared field is named instance here, where the other definitions use INSTANCE.
     */
    public static final FoodDaoProvider instance = new FoodDaoProvider();

    FoodDaoProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in CoreModule2: the food DAO of the shared database.
     */
    public final FoodDao create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return TapestryDatabaseProvider.getDatabase().foodDao();
    }
}
