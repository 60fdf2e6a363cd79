/*
 * Koin definition callback that returns the PermissionDao taken from the static database accessor;
 * the scope and parameters are only null-checked and are not used to resolve anything.
 */
package app.di;

import app.comment.dao.PermissionDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ConfigProvider extends Lambda implements Function2 {
    public static final ConfigProvider instance = new ConfigProvider();

    ConfigProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final PermissionDao invoke(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Every call asks the database accessor again, so any caching depends on how this
        // definition is registered.
        return TapestryDatabaseProvider.getDatabase().permissionDao();
    }
}
