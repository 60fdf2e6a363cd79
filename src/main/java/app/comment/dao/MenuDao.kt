package app.comment.dao

import app.model3.TimedItem

interface MenuDao {
  suspend fun insertMenu(menu: TimedItem)

  suspend fun getMenusForSchool(schoolId: Int): List<TimedItem>

  // Deletes every meal time.
  suspend fun getMenus()

  // Deletes the meal times of one school.
  suspend fun getMenuCount(schoolId: Int)
}
