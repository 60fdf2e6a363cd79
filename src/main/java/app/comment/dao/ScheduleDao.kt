package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model3.NamedBadge;

import java.util.List;

/**
 * Per-school table access: max id, deletes by school or of all rows, insert, id lookup by school
 * and name, and listing.
 */
public interface ScheduleDao {
  Object getMaxId(final int school,
      final Continuation<? super Integer> continuation);

  Object deleteBySchool(final int school,
      final Continuation<? super Unit> continuation);

  Object deleteAll(final Continuation<? super Unit> continuation);

  Object insert(final NamedBadge schedulerCategory,
      final Continuation<? super Unit> continuation);

  Object getIdBySchoolAndName(final int schoolId, final String categoryId,
      final Continuation<? super Integer> continuation);

  Object getBySchool(final int school,
      final Continuation<? super List<NamedBadge>> continuation);
}
