package app.days.repository

import app.valdelor.api.DrinkApi
import app.comment.dao.DrinkDao
import app.model3.Drink

/**
 * Every DAO failure is rethrown wrapped with its cause, so callers deal with repository exceptions
 * only.
 */
class DrinkRepository(private val network: DrinkApi, private val daoDrinks: DrinkDao) {

    suspend fun deleteDrinks(schoolId: Int) {
        try {
            daoDrinks.deleteDrinks(schoolId)
        } catch (e: Throwable) {
            throw DrinkRepositoryException("Unable to delete Drinks", e)
        }
    }

    suspend fun getDrinks(schoolId: Int): List<Drink> = try {
        // A null DAO result becomes an empty list, so callers never receive null.
        daoDrinks.getDrinks(schoolId) ?: arrayListOf()
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    suspend fun getDrinksInRange(schoolId: Int, firstID: Int, lastID: Int): List<Drink> = try {
        daoDrinks.getDrinksInRange(schoolId, firstID, lastID) ?: arrayListOf()
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    suspend fun getDrinksByType(schoolId: Int): List<Drink> = try {
        daoDrinks.getDrinksByType(schoolId) ?: arrayListOf()
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    /**
     * Unlike the other reads, a null search result is passed on to the caller, not turned into an
     * empty list.
     */
    suspend fun searchDrinks(schoolId: Int, query: String, type: Int): List<Drink>? = try {
        daoDrinks.searchDrinks(schoolId, query, type)
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    suspend fun countDrinks(schoolId: Int, type: Int): Int = try {
        daoDrinks.countDrinks(schoolId, type) ?: 0
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    suspend fun insertDrinks(drinks: Drink) {
        try {
            daoDrinks.insertDrinks(drinks)
        } catch (e: Throwable) {
            // Insert failures get their own exception type, separate from read and delete
            // failures.
            throw DrinkInsertException("Unable to insert Drinks", e)
        }
    }

}
