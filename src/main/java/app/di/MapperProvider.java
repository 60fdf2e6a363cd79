/*
 * Builds the ContentMapper for Koin: invoke resolves the unqualified ItemRepository from the
 * calling scope and passes it to the constructor. DataModule registers it as a singleton, so one
 * mapper is built and then reused.
 */
package app.di;

import app.dao.ItemRepository;

import app.repository.ContentMapper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class MapperProvider extends Lambda implements Function2 {
    public static final MapperProvider instance = new MapperProvider();

    MapperProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final ContentMapper invoke(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Throws when no ItemRepository definition is loaded in the container.
        return new ContentMapper((ItemRepository)factory.get(Reflection.getOrCreateKotlinClass(ItemRepository.class), null, null));
    }
}
