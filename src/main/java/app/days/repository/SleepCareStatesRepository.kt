/*
 * Wraps SleepCareStateDao calls that are keyed by school id, so callers only ever see repository
 * exceptions. Each method catches any Throwable from its single DAO call and rethrows it, with the
 * original as cause. Inserts rethrow it as SleepCareStatesInsertException and every other method
 * as SleepCareStatesException. Null DAO results become 0 or an empty list.
 */
package app.days.repository

import app.comment.dao.SleepCareStateDao
import app.model3.NamedSlot

class SleepCareStatesRepository(private val daoSleepCareStates: SleepCareStateDao) {

    suspend fun getSleepCareStatesById(schoolId: Int) {
        try {
            daoSleepCareStates.deleteBySchool(schoolId)
        } catch (e: Throwable) {
            throw SleepCareStatesException("Unable to get SleepCareStates", e)
        }
    }

    suspend fun getSleepCareStatesByName(schoolId: Int, name : String) : Int {
        try {
            return daoSleepCareStates.getSleepCareStateId(schoolId, name)
        } catch (e: Throwable) {
            throw SleepCareStatesException("Unable to get SleepCareStates", e)
        }
    }

    suspend fun countSleepCareStates(schoolId: Int): Int {
        try {
            // A null from getMaxStateId becomes 0, so the result is always a plain Int.
            return daoSleepCareStates.getMaxStateId(schoolId) ?: 0
        } catch (e: Throwable) {
            throw SleepCareStatesException("Unable to get SleepCareStates", e)
        }
    }

    suspend fun getAllSleepCareStates(schoolId: Int) : List<NamedSlot> {
        try {
            // A null list from the DAO becomes a new empty ArrayList, never null.
            return daoSleepCareStates.getBySchool(schoolId) ?: ArrayList()
        } catch (e: Throwable) {
            throw SleepCareStatesException("Unable to get SleepCareStates", e)
        }
    }

    suspend fun insertSleepCareState(sleepCareState: NamedSlot) {
        try {
            daoSleepCareStates.insert(sleepCareState)
        } catch (e: Throwable) {
            // Insert failures use a separate exception type from the read methods above.
            throw SleepCareStatesInsertException("Unable to insert SleepCareStates", e)
        }
    }
}
