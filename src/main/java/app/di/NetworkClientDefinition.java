package app.di;

import app.comment.dao.DrinkDao;

import n5.p_2;

import o5.q_2;
import o5.r_2;

final class NetworkClientDefinition extends r_2 implements p_2 {
    public static final NetworkClientDefinition INSTANCE = new NetworkClientDefinition();

    NetworkClientDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final DrinkDao create(w7.a_2 $this$single, t7.a_2 it) {
        q_2.e($this$single, "$this$single");
        q_2.e(it, "it");
        // The DAO is taken from the database that TapestryDatabaseProvider returns, rather than
        // being constructed here.
        return TapestryDatabaseProvider.getDatabase().getDrinkDao();
    }
}
