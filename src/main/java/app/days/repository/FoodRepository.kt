/*
 * Wraps FoodDao calls per school id and turns any Throwable into FoodRepositoryException, or
 * FoodInsertException on insert, with the DAO error as cause.
 */
package app.days.repository

import app.sync.ApiService
import app.comment.dao.FoodDao
import app.model3.VersionedLabel

class FoodRepository(private val network: ApiService, private val daoFoods: FoodDao) {

    suspend fun deleteFoods(schoolId: Int) {
        try {
            daoFoods.deleteBySchool(schoolId)
        } catch (e: Throwable) {
            throw FoodRepositoryException("Unable to delete Food", e)
        }
    }

    suspend fun getFoods(schoolId: Int): List<VersionedLabel> = try {
        daoFoods.getFoodsBySchool(schoolId) ?: arrayListOf()
    } catch (e: Throwable) {
        throw FoodRepositoryException("Unable to get Food", e)
    }

    /**
     * The DAO's Int is returned as is, with no null handling.
     */
    suspend fun searchFoods(schoolId: Int, name: String): Int = try {
        daoFoods.getFoodIdByName(schoolId, name)
    } catch (e: Throwable) {
        throw FoodRepositoryException("Unable to get Foods", e)
    }

    /**
     * Returns what getMaxFoodId yields, not a row count, and a null result becomes 0.
     */
    suspend fun countFoods(schoolId: Int): Int = try {
        daoFoods.getMaxFoodId(schoolId) ?: 0
    } catch (e: Throwable) {
        throw FoodRepositoryException("Unable to get Foods", e)
    }

    /**
     * Insert errors get their own exception type.
     */
    suspend fun insertFood(food: VersionedLabel) {
        try {
            daoFoods.insertFood(food)
        } catch (e: Throwable) {
            throw FoodInsertException("Unable to insert Food", e)
        }
    }

}
