/*
 * Creates the EventRepository from two dependencies resolved out of the calling scope, a
 * NetworkClient and a RecordSync2, which go to the constructor in that order. The raw invoke casts
 * its arguments and hands them to create, and the parameters holder is null-checked but never
 * read.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.dao.RecordSync2;
import app.repository.EventRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ResourceDefinition extends Lambda implements Function2 {
    public static final ResourceDefinition INSTANCE = new ResourceDefinition();

    ResourceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule, over the NetworkClient from NetworkModule3 and
     * the RecordSync2 events DAO registered in AppModule.
     */
    public final EventRepository create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each get passes no qualifier and no parameters, so the unnamed binding of each type is
        // taken. If either type has no binding, Koin throws before the constructor runs.
        return new EventRepository(
                (NetworkClient) $this$single.get(Reflection.getOrCreateKotlinClass(NetworkClient.class), null, null),
                (RecordSync2) $this$single.get(Reflection.getOrCreateKotlinClass(RecordSync2.class), null, null)
        );
    }
}
