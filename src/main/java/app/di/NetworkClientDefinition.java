package app.di;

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
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final DrinkDao create(w7.a_2 $this$single, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The DAO is taken from the database that TapestryDatabaseProvider returns, rather than
        // being constructed here.
        return TapestryDatabaseProvider.getDatabase().drinkDao();
    }
}
