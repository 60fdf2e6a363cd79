package app.di;

import app.dao.ChapterSync;

import n5.p_2;

import o5.q_2;
import o5.r_2;

final class StorageDefinition extends r_2 implements p_2 {
    public static final StorageDefinition INSTANCE = new StorageDefinition();

    StorageDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final ChapterSync create(w7.a_2 $this$single, t7.a_2 it) {
        q_2.e($this$single, "$this$single");
        q_2.e(it, "it");
        // ChapterSync comes from the provider's database and is not built here. GatewayDefinition
        // passes it into UsersCanReceivePushNotificationsRepository.
        return TapestryDatabaseProvider.getDatabase().getChapterSync();
    }
}
