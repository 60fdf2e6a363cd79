package app.dao

import app.model2.Account

interface AccountDao {
    suspend fun insert(account: Account)

    // Runs UPDATE on the tutorial row.
    suspend fun update(account: Account)

    suspend fun getBySchoolAndUser(schoolId: Int, userId: Int, emailAddress: String): Account?

    // Deletes every tutorial row.
    suspend fun deleteAll()
}
