/*
 * Builds the ContentCache for Koin: invoke resolves the unqualified ItemRepository from the
 * calling scope and passes it to the constructor. DataModule registers this object as a singleton,
 * so the cache is built once and then reused.
 */
package app.di;

import app.dao.ItemRepository;

import app.repository.ContentCache;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class CacheProvider extends Lambda implements Function2 {
    public static final CacheProvider instance = new CacheProvider();

    CacheProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final ContentCache invoke(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolution throws if no ItemRepository definition is loaded in the container.
        return new ContentCache((ItemRepository)factory.get(Reflection.getOrCreateKotlinClass(ItemRepository.class), null, null));
    }
}
