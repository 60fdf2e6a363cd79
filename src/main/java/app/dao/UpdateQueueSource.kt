package app.dao;

import app.model2.DbRecentFilters;

import kotlin.coroutines.Continuation;

/**
 * Each method takes a raw Continuation and returns Object, the form a Kotlin suspend function has
 * when seen from Java. Results reach the caller through the continuation.
 */
public interface UpdateQueueSource {

    Object deleteByUserAndType(int userId, int updateType, Continuation $continuation);

    Object insert(DbRecentFilters recentFilter, Continuation $continuation);

    Object update(DbRecentFilters recentFilter, Continuation $continuation);

    Object delete(DbRecentFilters recentFilter, Continuation $continuation);

    Object getRecentFilters(int userId, int filterType, Continuation $continuation);

    Object getByReferenceAndType(int updateReference, int updateType, Continuation $continuation);

    Object getByObservationAndType(int observationId, int updateType, Continuation $continuation);

    Object getAll(Continuation $continuation);

}
