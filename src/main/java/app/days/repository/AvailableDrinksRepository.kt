/*
 * Wraps a local drink DAO so callers can read drink records by profile, name, size, type or group,
 * and insert, update or delete them. Each method except deleteByIds catches any Throwable from the
 * DAO and rethrows it as an operation-specific exception that keeps the original as its cause.
 * Fetches turn a null DAO result into a default value, so they return either a non-null result or
 * throw.
 */
package app.days.repository

import app.valdelor.api.DrinkApi
import app.comment.dao.AvailableDrinkDao
import app.model3.AvailableDrinks
import app.repository.InsertDrinksException

/*
 * class AvailableDrinksRepository: Hosts the access to drinks API and local drinks database
 */
class AvailableDrinksRepository(private val network: DrinkApi, private val daoAvailableDrinks : AvailableDrinkDao) {

    suspend fun delete(drinks: AvailableDrinks) {
        try {
            daoAvailableDrinks.delete(drinks)
        } catch (cause: Throwable) {
            throw DeleteDrinksException("Unable to delete AvailableDrinks", cause)
        }
    }

    /**
     * DAO failures here are not wrapped and reach the caller as thrown.
     */
    suspend fun deleteByIds(profileId: Int, drinkName: String, drinkSize: String) {
        daoAvailableDrinks.deleteByIds(profileId, drinkName, drinkSize)
    }

    suspend fun fetchAvailableDrinks(profileId: Int, drinkName: String, drinkSize: Int): AvailableDrinks {
        try {
            // When no row matches, this returns a new AvailableDrinks(1) instead of null.
            return daoAvailableDrinks.fetchAvailableDrinks(profileId,drinkName,drinkSize)
                ?: AvailableDrinks(1)
        } catch (cause: Throwable) {
            throw FetchDrinksException("Unable to get AvailableDrinks", cause)
        }
    }

    suspend fun fetchDrinksByName(profileId: Int, drinkName: String): List<AvailableDrinks> {
        try {
            // A null list from the DAO becomes an empty list, so callers can iterate the result
            // without a null check.
            return daoAvailableDrinks.fetchDrinksByName(profileId,drinkName) ?: mutableListOf()
        } catch (cause: Throwable) {
            throw FetchDrinksException("Unable to get AvailableDrinks", cause)
        }
    }

    suspend fun fetchDrinksByType(profileId: Int): List<AvailableDrinks> {
        try {
            // Uses the same empty-list fallback and exception wrapping as fetchDrinksByName.
            return daoAvailableDrinks.fetchDrinksByType(profileId)
                ?: mutableListOf()
        } catch (cause: Throwable) {
            throw FetchDrinksException("Unable to get AvailableDrinks", cause)
        }
    }

    suspend fun fetchDrinksByGroup(profileId: Int): List<AvailableDrinks> {
        try {
            return daoAvailableDrinks.fetchDrinksByGroup(profileId) ?: mutableListOf()
        } catch (cause: Throwable) {
            throw FetchDrinksException("Unable to get AvailableDrinks", cause)
        }
    }


    suspend fun insert(drinks: AvailableDrinks) {
        try {
            daoAvailableDrinks.insert(drinks)
        } catch (cause: Throwable) {
            // Insert failures surface as InsertDrinksException, with the DAO error kept as the
            // cause.
            throw InsertDrinksException("Unable to insert AvailableDrinks", cause)
        }
    }

    suspend fun update(drinks: AvailableDrinks) {
        try {
            daoAvailableDrinks.update(drinks)
        } catch (cause: Throwable) {
            throw UpdateDrinksException("Unable to update AvailableDrinks", cause)
        }
    }
}
