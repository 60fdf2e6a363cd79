package app.days.repository

import app.comment.dao.MenuDao
import app.model3.TimedItem

class MealTimesRepository(private val daoMealTimes: MenuDao) {

    suspend fun loadMealTimes(schoolId: Int) {
        try {
            // The count is discarded, so this call only reports failures, wrapped as
            // MealTimesException.
            daoMealTimes.getMenuCount(schoolId)
        } catch (throwable: Throwable) {
            throw MealTimesException("Unable to get MealTimes", throwable)
        }
    }

    suspend fun getMealTimes(schoolId: Int): List<TimedItem> {
        try {
            // A null result from the DAO becomes an empty list, so callers never receive null.
            return daoMealTimes.getMenusForSchool(schoolId) ?: ArrayList()
        } catch (throwable: Throwable) {
            throw MealTimesException("Unable to get MealTimes", throwable)
        }
    }

    /**
     * The meal time with this name, or null when the school has none.
     */
    suspend fun getMealTime(schoolId: Int, name: String): TimedItem? =
        getMealTimes(schoolId).firstOrNull { it.label == name }

    suspend fun insertMealTimes(item: TimedItem) {
        try {
            daoMealTimes.insertMenu(item)
        } catch (throwable: Throwable) {
            // Insert failures are wrapped as MealTimesInsertException, not MealTimesException,
            // so callers catch them separately.
            throw MealTimesInsertException("Unable to insert MealTimes", throwable)
        }
    }
}
