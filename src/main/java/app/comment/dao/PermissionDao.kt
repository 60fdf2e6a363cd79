/*
 * Declares suspending insert, update, full delete and a nullable lookup of DbPermissions by school
 * and user.
 */
package app.comment.dao

import app.model3.DbPermissions

interface PermissionDao {
  suspend fun insert(permissions: DbPermissions)

  suspend fun update(permissions: DbPermissions)

  suspend fun getBySchoolAndUser(school: Int, user: Int): DbPermissions?

  suspend fun deleteAll()
}
