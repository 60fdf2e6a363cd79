/*
 * Declares the suspending reads and writes of offered drinks. AvailableDrinkDaoImpl runs each one
 * through Room's coroutine executors.
 */
package app.comment.dao

import app.model3.AvailableDrinks

/**
 * The drinks offered on each date (db_available_drinks).
 */
interface AvailableDrinkDao {
  suspend fun insert(drinks: AvailableDrinks)

  suspend fun update(drinks: AvailableDrinks)

  suspend fun delete(drinks: AvailableDrinks)

  suspend fun clearAll()

  suspend fun deleteByIds(schoolId: Int, date: String, name: String)

  /**
   * drinkId is compared with the row's id column, not drink_id. No match returns null.
   */
  suspend fun fetchAvailableDrinks(schoolId: Int, date: String, drinkId: Int): AvailableDrinks?

  suspend fun fetchDrinksByName(schoolId: Int, date: String): List<AvailableDrinks>

  suspend fun fetchDrinksByType(schoolId: Int): List<AvailableDrinks>

  // One row for each drink name.
  suspend fun fetchDrinksByGroup(schoolId: Int): List<AvailableDrinks>
}
