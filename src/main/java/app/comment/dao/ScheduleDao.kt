/*
 * Declares suspending operations on NamedBadge records by school: insert, per-school and full
 * delete, listing, id lookup by name, nullable maximum id.
 */
package app.comment.dao

import app.model3.NamedBadge

interface ScheduleDao {
  suspend fun getMaxId(school: Int): Int?

  suspend fun deleteBySchool(school: Int)

  suspend fun deleteAll()

  suspend fun insert(schedulerCategory: NamedBadge)

  suspend fun getIdBySchoolAndName(schoolId: Int, categoryId: String): Int

  suspend fun getBySchool(school: Int): List<NamedBadge>
}
