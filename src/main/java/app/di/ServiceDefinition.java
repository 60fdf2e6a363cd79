package app.di;

import app.valdelor.api.DrinkApi;
import app.comment.dao.DrinkDao;
import app.days.repository.DrinkRepository;

import n5.p_2;

import o5.I_2;
import o5.q_2;
import o5.r_2;

final class ServiceDefinition extends r_2 implements p_2 {
    public static final ServiceDefinition INSTANCE = new ServiceDefinition();

    ServiceDefinition() {
        super(2);
    }

    @Override
    public Object D0(Object scope, Object parameters) {
        return create((w7.a_2) scope, (t7.a_2) parameters);
    }

    public final DrinkRepository create(w7.a_2 $this$single, t7.a_2 it) {
        q_2.e($this$single, "$this$single");
        q_2.e(it, "it");
        // Argument order follows the DrinkRepository constructor: first the DrinkApi from
        // ConfigDefinition's entry, then the DrinkDao from NetworkClientDefinition's entry.
        return new DrinkRepository(
                (DrinkApi) $this$single.c(I_2.b(DrinkApi.class), null, null),
                (DrinkDao) $this$single.c(I_2.b(DrinkDao.class), null, null)
        );
    }
}
