/*
 * Supplies a Koin definition function that builds a UsersCanReceivePushNotificationsRepository
 * from a NetworkClient and a ChapterSync, both looked up by type from the calling scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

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
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Arguments are evaluated in order, so NetworkClient is resolved before ChapterSync. If either
     * type is not registered without a qualifier, no repository is made. StorageDefinition returns
     * a ChapterSync, and ListViewModelDefinition asks for the repository type this method returns.
     */
    public final UsersCanReceivePushNotificationsRepository create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new UsersCanReceivePushNotificationsRepository(
                (NetworkClient) $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
                (ChapterSync) $this$single.get(Reflection.getOrCreateKotlinClass(ChapterSync.class), null, null)
        );
    }
}
