package app.dao

import app.model2.ApiResponse
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.google.gson.Gson

interface UserSync {

        suspend fun deleteUser(response: ApiResponse)

        suspend fun updateUser(response: ApiResponse)

        /**
         * Users of a school seen by one viewing user.
         */
        suspend fun fetchUserRange(schoolId: Int, viewingUserId: Int): List<ApiResponse>

        suspend fun fetchUser(maxValue: Int, minValue: Int, rowId: Int): ApiResponse?

        // Stores a fresh record holding the user serialized as JSON for this login and row.
        suspend fun fetchUsers(auth: Authentication, user: CurrentUser, rowId: Int) {
            // A matching stored row is deleted. The new record is then written through
            // storeUser.
            val itemsToSync = fetchUser(auth.maxValue, auth.minValue, rowId)
            itemsToSync?.let {
                deleteUser(it)
            }
            val userResponse = ApiResponse()
            val json = Gson().toJson(user)
            userResponse.schoolId = auth.maxValue
            userResponse.userId = auth.minValue
            userResponse.viewingUserId = rowId
            userResponse.userObject = json
            userResponse.etag = user.etag
            storeUser(userResponse)
        }

    suspend fun storeUser(userResponse: ApiResponse)

    suspend fun deleteAllUsers()
}
