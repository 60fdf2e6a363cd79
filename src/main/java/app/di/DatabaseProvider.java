/*
 * Koin definition callback that hands out the ItemRepository held by the static database accessor.
 * DataModule registers it as a singleton, which makes it the one ItemRepository that the other
 * content singletons resolve.
 */
package app.di;

import app.dao.ItemRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class DatabaseProvider extends Lambda implements Function2 {
    public static final DatabaseProvider instance = new DatabaseProvider();

    DatabaseProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final ItemRepository invoke(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // No scope lookup is made, so this definition depends on no other Koin definitions.
        return TapestryDatabaseProvider.getDatabase().itemRepository();
    }
}
