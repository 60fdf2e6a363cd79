/*
 * Supplies the Koin definition function behind NetworkModule's DrinkRepository singleton,
 * combining a DrinkApi and a DrinkDao resolved from the calling scope.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.valdelor.api.DrinkApi;
import app.comment.dao.DrinkDao;
import app.days.repository.DrinkRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ServiceDefinition extends Lambda implements Function2 {
    public static final ServiceDefinition INSTANCE = new ServiceDefinition();

    ServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * DrinkApi is resolved first, from the SessionModule singleton that ConfigDefinition supplies,
     * and DrinkDao second, from the NetworkModule singleton. If SessionModule is not loaded, the
     * first lookup fails and no repository is made.
     */
    public final DrinkRepository create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DrinkRepository(
                (DrinkApi) $this$single.get(Reflection.getOrCreateKotlinClass(DrinkApi.class), null, null),
                (DrinkDao) $this$single.get(Reflection.getOrCreateKotlinClass(DrinkDao.class), null, null)
        );
    }
}
