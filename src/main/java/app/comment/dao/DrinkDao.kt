/*
 * Declares suspending storage operations for Drink records, keyed by school and a context number.
 * They add rows, clear rows for every school or for one school, list rows, and find drink ids by
 * highest value or by name.
 */
package app.comment.dao

import app.model3.Drink

interface DrinkDao {
  suspend fun insertDrink(drink: Drink)

  suspend fun clearAll()

  suspend fun deleteBySchool(schoolId: Int)

  suspend fun getDrinksBySchool(schoolId: Int): List<Drink>

  suspend fun getDrinksBySchoolDrinkAndContext(schoolId: Int, drinkId: Int, context: Int): List<Drink>

  suspend fun getDrinksBySchoolAndContext(schoolId: Int, context: Int): List<Drink>

  suspend fun getMaxDrinkId(schoolId: Int, context: Int): Int?

  /**
   * Matches the name case-insensitively; 0 when no row matches.
   */
  suspend fun selectDrinkId(schoolId: Int, drinkName: String, drinkContext: Int): Int
}
