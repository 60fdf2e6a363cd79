/*
 * Records failed PIN attempts made offline; they are read and cleared per school and user, or
 * cleared all together.
 */
package app.dao

import app.model2.OfflineBadPinAttempts

interface BadPinAttemptDao {
    suspend fun insertAttempt(attempt: OfflineBadPinAttempts)

    suspend fun getAttempts(schoolId: Int, userId: Int): List<OfflineBadPinAttempts>

    suspend fun deleteAllAttempts()

    suspend fun deleteAttemptsBySchoolAndUser(schoolId: Int, userId: Int)
}
