/*
 * Exposes DrinkDao queries per school id and rethrows any Throwable from the DAO as
 * DrinkRepositoryException, or as DrinkInsertException on insert, keeping the original as cause.
 * Null list results turn into empty lists and a null id into 0, so callers never get null back.
 */
package app.days.repository

import app.valdelor.api.DrinkApi
import app.comment.dao.DrinkDao
import app.model3.Drink

class DrinkRepository(private val network: DrinkApi, private val daoDrinks: DrinkDao) {

    suspend fun deleteDrinks(schoolId: Int) {
        try {
            daoDrinks.deleteBySchool(schoolId)
        } catch (e: Throwable) {
            throw DrinkRepositoryException("Unable to delete Drinks", e)
        }
    }

    /**
     * A null from the DAO becomes a new empty ArrayList.
     */
    suspend fun getDrinks(schoolId: Int): List<Drink> = try {
        daoDrinks.getDrinksBySchool(schoolId) ?: arrayListOf()
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    /**
     * Both bounds go to the DAO unchecked, so a firstID above lastID is not rejected here.
     */
    suspend fun getDrinksInRange(schoolId: Int, firstID: Int, lastID: Int): List<Drink> = try {
        daoDrinks.getDrinksBySchoolDrinkAndContext(schoolId, firstID, lastID) ?: arrayListOf()
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    /**
     * Runs the same per-school query as getDrinks, so both return the same list.
     */
    suspend fun getDrinksByType(schoolId: Int): List<Drink> = try {
        daoDrinks.getDrinksBySchool(schoolId) ?: arrayListOf()
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    /**
     * The drink id stored for that name and type, or 0 when none matches.
     */
    suspend fun searchDrinks(schoolId: Int, query: String, type: Int): Int = try {
        daoDrinks.selectDrinkId(schoolId, query, type)
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    /**
     * Returns whatever getMaxDrinkId yields rather than a row count, with null mapped to 0.
     */
    suspend fun countDrinks(schoolId: Int, type: Int): Int = try {
        daoDrinks.getMaxDrinkId(schoolId, type) ?: 0
    } catch (e: Throwable) {
        throw DrinkRepositoryException("Unable to get Drinks", e)
    }

    /**
     * Insert failures use a separate exception type, so callers can tell them apart from read and
     * delete failures.
     */
    suspend fun insertDrinks(drinks: Drink) {
        try {
            daoDrinks.insertDrink(drinks)
        } catch (e: Throwable) {
            throw DrinkInsertException("Unable to insert Drinks", e)
        }
    }

}
