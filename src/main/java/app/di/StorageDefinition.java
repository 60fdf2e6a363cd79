/*
 * Supplies a Koin definition function that returns the ChapterSync from the database that
 * TapestryDatabaseProvider.getDatabase gives back; GatewayDefinition looks up this type.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.ChapterSync;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StorageDefinition extends Lambda implements Function2 {
    public static final StorageDefinition INSTANCE = new StorageDefinition();

    StorageDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Reads nothing from the scope and constructs nothing itself; the returned object comes
     * straight from the database accessor.
     */
    public final ChapterSync create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return TapestryDatabaseProvider.getDatabase().chapterSync();
    }
}
