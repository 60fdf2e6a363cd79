package app.comment.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model3.DbPermissions;

public interface PermissionDao {
  Object insert(final DbPermissions permissions, final Continuation<? super Unit> continuation);

  Object update(final DbPermissions permissions, final Continuation<? super Unit> continuation);

  /**
   * Completes with null when no row has both ids. With several matching rows, the first one wins.
   */
  Object getBySchoolAndUser(final int school, final int user,
      final Continuation<? super DbPermissions> continuation);

  Object deleteAll(final Continuation<? super Unit> continuation);
}
