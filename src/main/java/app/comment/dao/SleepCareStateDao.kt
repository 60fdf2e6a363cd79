/*
 * Declares suspending insert, per-school and full delete, listing, and id lookups for NamedSlot
 * records; the maximum-id lookup may return null.
 */
package app.comment.dao

import app.model3.NamedSlot

interface SleepCareStateDao {
  suspend fun insert(sleepCareState: NamedSlot)

  suspend fun deleteAll()

  suspend fun deleteBySchool(school: Int)

  suspend fun getSleepCareStateId(schoolId: Int, name: String): Int

  suspend fun getBySchool(school: Int): List<NamedSlot>

  suspend fun getMaxStateId(school: Int): Int?
}
