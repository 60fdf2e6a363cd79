/*
 * Declares suspending operations on the VersionedLabel rows of each school; FoodDaoImpl supplies
 * the SQL behind them.
 */
package app.comment.dao

import app.model3.VersionedLabel

interface FoodDao {
  suspend fun insertFood(food: VersionedLabel)

  suspend fun clearAll()

  suspend fun deleteBySchool(schoolId: Int)

  suspend fun getFoodsBySchool(schoolId: Int): List<VersionedLabel>

  suspend fun getMaxFoodId(schoolId: Int): Int?

  suspend fun getFoodIdByName(schoolId: Int, name: String): Int
}
