/*
 * Stores StaffList rows; findByUser returns one row or null for a school and user.
 */
package app.dao

import app.model2.StaffList

interface StaffListDao {
    suspend fun delete(staffList: StaffList)

    suspend fun deleteAll()

    suspend fun deleteByUser(schoolId: Int, userId: Int)

    suspend fun findByUser(schoolId: Int, userId: Int): StaffList?

    suspend fun insert(staffList: StaffList)
}
