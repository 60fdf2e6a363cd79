/*
 * Wraps ScheduleDao calls for sleep locations, each keyed by school id. Every method makes one DAO
 * call and turns any Throwable into a repository exception that keeps the original as its cause.
 * Inserts raise SleepLocationsInsertException and the other methods raise SleepLocationsException.
 * Null DAO results are replaced with 0 or an empty list.
 */
package app.days.repository

import app.comment.dao.ScheduleDao
import app.model3.NamedBadge

class SleepLocationsRepository(private val daoSleepLocations: ScheduleDao) {

    suspend fun getSleepLocationsById(schoolId: Int) {
        try {
            daoSleepLocations.deleteBySchool(schoolId)
        } catch (e: Throwable) {
            throw SleepLocationsException("Unable to get SleepLocations", e)
        }
    }

    suspend fun getSleepLocationsByName(schoolId: Int, name : String) : Int {
        try {
            return(daoSleepLocations.getIdBySchoolAndName(schoolId, name))
        } catch (e: Throwable) {
            throw SleepLocationsException("Unable to get SleepLocations", e)
        }
    }

    suspend fun countSleepLocations(schoolId: Int): Int {
        try {
            // When getMaxId returns null, the result is 0 instead.
            return daoSleepLocations.getMaxId(schoolId) ?: 0
        } catch (e: Throwable) {
            throw SleepLocationsException("Unable to get SleepLocations", e)
        }
    }

    suspend fun getAllSleepLocations(schoolId: Int) : List<NamedBadge> {
        try {
            // A null result from getBySchool is replaced by a new empty ArrayList, so callers can
            // iterate without a null check.
            return daoSleepLocations.getBySchool(schoolId) ?: ArrayList()
        } catch (e: Throwable) {
            throw SleepLocationsException("Unable to get SleepLocations", e)
        }
    }

    suspend fun insertSleepLocation(badge: NamedBadge) {
        try {
            daoSleepLocations.insert(badge)
        } catch (e: Throwable) {
            // Insert failures get their own exception type, distinct from the read methods.
            throw SleepLocationsInsertException("Unable to insert SleepLocations", e)
        }
    }
}
