package app.comment.dao;

import a5.z_2;
import e5.d_2;

import app.model3.NamedSlot;

import java.util.List;

public interface SleepCareStateDao {
  Object insert(final NamedSlot sleepCareState,
      final d_2<? super z_2> continuation);

  Object deleteAll(final d_2<? super z_2> continuation);

  Object deleteBySchool(final int school,
      final d_2<? super z_2> continuation);

  /**
   * Completes with 0, not null, when no row matches. A null name also gives 0.
   */
  Object getSleepCareStateId(final int schoolId, final String name,
      final d_2<? super Integer> continuation);

  Object getBySchool(final int school,
      final d_2<? super List<NamedSlot>> continuation);

  /**
   * Completes with null when the school has no rows.
   */
  Object getMaxStateId(final int school,
      final d_2<? super Integer> continuation);
}
