package app.di;

import app.dao.ChapterSync;
import app.repository.UsersCanReceivePushNotificationsRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class GatewayDefinition extends r_2 implements p_2 {
    public static final GatewayDefinition INSTANCE = new GatewayDefinition();

    GatewayDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final UsersCanReceivePushNotificationsRepository create(w7.a_2 $this$single, t7.a_2 it) {
        q_2.e($this$single, "$this$single");
        q_2.e(it, "it");
        // Argument order follows the constructor: NetworkClient first, then the ChapterSync
        // supplied by StorageDefinition. ListViewModelDefinition passes the result into
        // UserFeaturesViewModel.
        return new UsersCanReceivePushNotificationsRepository(
                (NetworkClient) $this$single.c(I_2.b(NetworkClient.class), null, null),
                (ChapterSync) $this$single.c(I_2.b(ChapterSync.class), null, null)
        );
    }
}
