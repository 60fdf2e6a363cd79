/*
 * Builds the RemoteContentStore for Koin by resolving the unqualified ItemRepository from the
 * calling scope and passing it to the constructor. DataModule registers it as a singleton, so the
 * store shares its ItemRepository with ContentRepository, ContentCache and ContentMapper.
 */
package app.di;

import app.dao.ItemRepository;

import app.repository.RemoteContentStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class RemoteStoreProvider extends Lambda implements Function2 {
    public static final RemoteStoreProvider instance = new RemoteStoreProvider();

    RemoteStoreProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final RemoteContentStore invoke(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Throws when no ItemRepository definition is loaded in the container.
        return new RemoteContentStore((ItemRepository)factory.get(Reflection.getOrCreateKotlinClass(ItemRepository.class), null, null));
    }
}
