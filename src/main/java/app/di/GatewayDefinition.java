package app.di;

import app.dao.ChapterSync;
import app.repository.UsersCanReceivePushNotificationsRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GatewayDefinition extends Lambda implements Function2 {
    public static final GatewayDefinition INSTANCE = new GatewayDefinition();

    GatewayDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final UsersCanReceivePushNotificationsRepository create(w7.a_2 $this$single, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Argument order follows the constructor: NetworkClient first, then the ChapterSync
        // supplied by StorageDefinition. ListViewModelDefinition passes the result into
        // UserFeaturesViewModel.
        return new UsersCanReceivePushNotificationsRepository(
                (NetworkClient) $this$single.c(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
                (ChapterSync) $this$single.c(Reflection.getOrCreateKotlinClass(ChapterSync.class), null, null)
        );
    }
}
