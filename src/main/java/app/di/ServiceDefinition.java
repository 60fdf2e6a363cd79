package app.di;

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
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final DrinkRepository create(w7.a_2 $this$single, t7.a_2 it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Argument order follows the DrinkRepository constructor: first the DrinkApi from
        // ConfigDefinition's entry, then the DrinkDao from NetworkClientDefinition's entry.
        return new DrinkRepository(
                (DrinkApi) $this$single.c(Reflection.getOrCreateKotlinClass(DrinkApi.class), null, null),
                (DrinkDao) $this$single.c(Reflection.getOrCreateKotlinClass(DrinkDao.class), null, null)
        );
    }
}
