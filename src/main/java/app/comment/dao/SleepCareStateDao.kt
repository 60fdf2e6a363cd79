package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model3.NamedSlot;

import java.util.List;

public interface SleepCareStateDao {
  Object insert(final NamedSlot sleepCareState,
      final Continuation<? super Unit> continuation);

  Object deleteAll(final Continuation<? super Unit> continuation);

  Object deleteBySchool(final int school,
      final Continuation<? super Unit> continuation);

  /**
   * Completes with 0, not null, when no row matches. A null name also gives 0.
   */
  Object getSleepCareStateId(final int schoolId, final String name,
      final Continuation<? super Integer> continuation);

  Object getBySchool(final int school,
      final Continuation<? super List<NamedSlot>> continuation);

  /**
   * Completes with null when the school has no rows.
   */
  Object getMaxStateId(final int school,
      final Continuation<? super Integer> continuation);
}
