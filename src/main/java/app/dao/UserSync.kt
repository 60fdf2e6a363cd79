package app.dao

import app.model2.ApiResponse
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.google.gson.Gson

interface UserSync {

        suspend fun saveUser(response: ApiResponse?)

        suspend fun updateUser(response: ApiResponse?)

        /**
         * This takes minValue before maxValue, the reverse of fetchUser and the other range
         * lookups.
         */
        suspend fun fetchUserRange(minValue: Int, maxValue: Int): List<ApiResponse>

        suspend fun fetchUser(maxValue: Int, minValue: Int, rowId: Int): ApiResponse?

        // Stores a fresh record holding the user serialized as JSON for this login and row.
        suspend fun syncUser(auth: Authentication, user: CurrentUser, rowId: Int) {
            // A matching stored row is passed to updateUser unchanged. The new record is then
            // written through storeUser, not saveUser.
            val itemsToSync = fetchUser(auth.maxValue, auth.minValue, rowId)
            itemsToSync?.let {
                updateUser(it)
            }
            val userResponse = ApiResponse()
            val json = Gson().toJson(user)
            userResponse.schoolId = auth.maxValue
            userResponse.userId = auth.minValue
            userResponse.rowId = rowId
            userResponse.json = json
            userResponse.etag = user.etag
            storeUser(userResponse)
        }

    suspend fun storeUser(userResponse: ApiResponse)

    suspend fun fetchAllUsers(): List<ApiResponse>
}
