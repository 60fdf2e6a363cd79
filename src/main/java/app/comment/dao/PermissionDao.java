package app.comment.dao;

import a5.z_2;
import e5.d_2;

import app.model3.DbPermissions;

public interface PermissionDao {
  Object insert(final DbPermissions permissions, final d_2<? super z_2> continuation);

  Object update(final DbPermissions permissions, final d_2<? super z_2> continuation);

  /**
   * Completes with null when no row has both ids. With several matching rows, the first one wins.
   */
  Object getBySchoolAndUser(final int school, final int user,
      final d_2<? super DbPermissions> continuation);

  Object deleteAll(final d_2<? super z_2> continuation);
}
