package app.comment.dao;

import a5.z_2;
import e5.d_2;

import app.model3.NamedBadge;

import java.util.List;

/**
 * Per-school table access: max id, deletes by school or of all rows, insert, id lookup by school
 * and name, and listing.
 */
public interface ScheduleDao {
  Object getMaxId(final int school,
      final d_2<? super Integer> continuation);

  Object deleteBySchool(final int school,
      final d_2<? super z_2> continuation);

  Object deleteAll(final d_2<? super z_2> continuation);

  Object insert(final NamedBadge schedulerCategory,
      final d_2<? super z_2> continuation);

  Object getIdBySchoolAndName(final int schoolId, final String categoryId,
      final d_2<? super Integer> continuation);

  Object getBySchool(final int school,
      final d_2<? super List<NamedBadge>> continuation);
}
