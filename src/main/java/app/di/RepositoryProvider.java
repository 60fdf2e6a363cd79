/*
 * Koin definition callback that builds a FoodRepository from an ApiService and a FoodDao, each
 * resolved unqualified from the calling scope. CoreModule2 registers it as a singleton next to the
 * FoodDao definition. ApiService has no definition in that module, so another loaded module must
 * supply it.
 */
package app.di;

import app.sync.ApiService;
import app.comment.dao.FoodDao;
import app.days.repository.FoodRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class RepositoryProvider extends Lambda implements Function2 {
    public static final RepositoryProvider instance = new RepositoryProvider();

    RepositoryProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    public final FoodRepository invoke(Scope factory, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(factory, "$this$single");
        Intrinsics.checkNotNullParameter(params, "it");
        // ApiService is resolved first, so a missing one fails before FoodDao is looked up.
        return new FoodRepository((ApiService)factory.get(Reflection.getOrCreateKotlinClass(ApiService.class), null, null), (FoodDao)factory.get(Reflection.getOrCreateKotlinClass(FoodDao.class), null, null));
    }
}
