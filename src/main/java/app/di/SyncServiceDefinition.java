/*
 * Produces a DaysRepository from five scope lookups: a DiaryDataSource, then the EntryRepository,
 * CommentDao, DrinkDao and AvailableDrinkDao from app.comment.dao. invoke casts the raw scope and
 * parameters and delegates to create, which null-checks both before resolving anything. The
 * EntryRepository imported here is app.comment.dao.EntryRepository, a different type from the
 * app.days.repository one, so it needs its own binding.
 */
package app.di;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.comment.dao.AvailableDrinkDao;
import app.comment.dao.CommentDao;
import app.comment.dao.DrinkDao;
import app.comment.dao.EntryRepository;
import app.days.repository.DaysRepository;
import app.valdelor.api.DiaryDataSource;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncServiceDefinition extends Lambda implements Function2 {
    public static final SyncServiceDefinition INSTANCE = new SyncServiceDefinition();

    SyncServiceDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (ParametersHolder) parameters);
    }

    /**
     * Registered with Singleton kind in AppModule. Arguments go to the constructor by position:
     * the DiaryDataSource registered there, then the entry, comment, drink and available-drink
     * DAOs.
     */
    public final DaysRepository create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Each cast only narrows what get returns for the class it was asked for. No lookup passes
        // a qualifier, so only the default binding of each type is found.
        return new DaysRepository(
                (DiaryDataSource) $this$single.get(Reflection.getOrCreateKotlinClass(DiaryDataSource.class), null, null),
                (EntryRepository) $this$single.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null),
                (CommentDao) $this$single.get(Reflection.getOrCreateKotlinClass(CommentDao.class), null, null),
                (DrinkDao) $this$single.get(Reflection.getOrCreateKotlinClass(DrinkDao.class), null, null),
                (AvailableDrinkDao) $this$single.get(Reflection.getOrCreateKotlinClass(AvailableDrinkDao.class), null, null)
        );
    }
}
