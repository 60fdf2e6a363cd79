package app.repository

import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import app.assessment.AppUtils
import app.dao.AccountSync
import app.dao.UserSync
import app.di.ApiResult
import app.model2.ApiResponse
import app.sync.ApiGateway

/**
 * Wraps ApiGateway calls and the UserSync and AccountSync stores for user data. Most network
 * methods turn any thrown error into ApiResult(success = false) carrying the error's localized
 * message. Local store methods rethrow failures as specific exceptions with the original as cause.
 */
class UserRepository(
    private val network: ApiGateway,
    private val daoUsers: UserSync,
    private val daoUsersCanWorkOffline: AccountSync
) {
    suspend fun getCurrentSession(): ApiResult = runCatching {
        network.fetchFeed()
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    suspend fun signIn(token: String, pin: String): ApiResult = runCatching {
        network.verifyCode(token, pin)
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    suspend fun signUp(token: String, pin: String): ApiResult = runCatching {
        network.login(token, pin)
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    /**
     * A successful network result can still come back as a failure here. If canAuthenticateOffline
     * is set but currentSchoolId or currentUserId is null, the !! throws inside runCatching.
     */
    suspend fun refreshUser(token: String, refreshToken: String): ApiResult = runCatching {
        val result = network.updateProfile(token, refreshToken)
        if (result.success && network.sharedState.canAuthenticateOffline) {
            val userId = network.sharedState.currentSchoolId!!
            val serverId = network.sharedState.currentUserId!!

            // The stored offline account is keyed by currentSchoolId then currentUserId, and its
            // pin takes the token. If no account matches, nothing is written and the network
            // result is returned unchanged.
            daoUsersCanWorkOffline.findAccount(userId, serverId)?.let {
                it.pin = token
                daoUsersCanWorkOffline.updateAccount(it)
            }
        }
        result
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    /**
     * This follows the same offline-account pin update as refreshUser, but after network.register.
     * The parameter types keep it apart from the updateUser(ApiResponse) overload.
     */
    suspend fun updateUser(token: String, email: String): ApiResult = runCatching {
        val result = network.register(token, email)
        if (result.success && network.sharedState.canAuthenticateOffline) {
            val userId = network.sharedState.currentSchoolId!!
            val serverId = network.sharedState.currentUserId!!
            daoUsersCanWorkOffline.findAccount(userId, serverId)?.let {
                it.pin = token
                daoUsersCanWorkOffline.updateAccount(it)
            }
        }
        result
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    suspend fun getUserDetails(email: String): ApiResult = runCatching {
        network.deleteAccount(email)
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    /**
     * These three calls have no runCatching, so any exception from the gateway reaches the caller
     * instead of becoming a failed ApiResult.
     */
    suspend fun getUserProfile(token: String): ApiResult {
        return network.requestPasswordReset(token)
    }

    suspend fun loadNetworkUsers(): ApiResult {
        return network.syncData()
    }

    suspend fun getNetworkStatus(): ApiResult {
        return network.logout()
    }

    suspend fun logout(): ApiResult = runCatching {
        network.refreshToken()
    }.getOrElse { ex -> ApiResult(success = false, message = ex.localizedMessage) }

    /**
     * A null row from the store becomes an empty ApiResponse() rather than null. Only thrown
     * errors turn into UserFetchException.
     */
    suspend fun getUser(schoolId: Int, userId: Int, currentUserID: Int): ApiResponse = runCatching {
        daoUsers.fetchUser(schoolId, userId, currentUserID) ?: ApiResponse()
    }.getOrElse { ex ->
        throw UserFetchException("Unable to get user", ex)
    }

    suspend fun insertUser(node: ApiResponse) = runCatching {
        daoUsers.storeUser(node)
    }.getOrElse { ex ->
        throw UserInsertionException("Unable to insert users", ex)
    }

    /**
     * This passes the node to daoUsers.deleteUser, and any failure surfaces as
     * UserDeletionException.
     */
    suspend fun updateUser(node: ApiResponse) = runCatching {
        daoUsers.deleteUser(node)
    }.getOrElse { ex ->
        throw UserDeletionException("Unable to delete users", ex)
    }

    suspend fun saveCurrentUser(
        authenticationObject: Authentication,
        currentUser: CurrentUser,
        serverId: Int
    ) = runCatching {
        daoUsers.fetchUsers(authenticationObject, currentUser, serverId)
    }.getOrElse { ex ->
        throw CurrentUserSaveException("Unable to save current user", ex)
    }

    suspend fun fetchAndSaveUser(
        userId: Int,
        serverId: Int,
        thumbnailId: Int,
        thumbnailUrl: String
    ): ApiResponse? = runCatching {
        // runCatching is inline, so each `return` below leaves fetchAndSaveUser directly with its
        // value. An exception thrown anywhere in the block is still caught and rewrapped by
        // getOrElse.
        val result = network.fetchPage(serverId, thumbnailUrl)
        // A 304 or 0 status falls back to the locally stored user
        return if (!result.success && (result.statusCode != null && result.statusCode == 304 || result.statusCode != null && result.statusCode == 0)) {
            daoUsers.fetchUser(userId, serverId, thumbnailId)
        } else if (result.success) {
            val response = result.data
            val etag = response?.getString("etag")
            var json = daoUsers.fetchUser(userId, serverId, thumbnailId)
            // A missing row and a row whose userId is 0 are treated alike. In both cases the whole
            // response is stored as a new record, with schoolId = userId, userId = serverId and
            // viewingUserId = thumbnailId, matching the argument order of fetchUser.
            if (json == null || json.userId == 0) {
                json = ApiResponse().apply {
                    this.schoolId = userId
                    this.userId = serverId
                    this.viewingUserId = thumbnailId
                    this.userObject = AppUtils.escapeQuotes(response.toString())
                    this.etag = etag ?: ""
                }
                daoUsers.storeUser(json)
                json
            } else {
                // For an existing row, only name, thumbnail and etag from the response are merged
                // into the stored JSON. Every other stored field is kept.
                val name = response?.getString("name")
                val thumbnail = response?.getString("thumbnail")
                val data = AppUtils.toJsonObject(json.userObject)
                data?.put("name", name)
                data?.put("thumbnail", thumbnail)
                data?.put("etag", etag)
                json.userObject = AppUtils.escapeQuotes(data.toString())
                json.etag = etag ?: ""
                daoUsers.updateUser(json)
                json
            }
        } else {
            throw UserRequestException("Error occured: ", Throwable(result.message))
        }
    }.getOrElse { ex ->
        throw UsersFetchException("Unable to get all users", ex)
    }

    suspend fun getVisibleUsers(startTime: Int, endTime: Int): List<ApiResponse> = runCatching {
        // A null list from the store becomes an empty list.
        daoUsers.fetchUserRange(startTime, endTime) ?: ArrayList()
    }.getOrElse { ex ->
        throw VisibleUsersFetchException("Unable to get visible users", ex)
    }

    suspend fun isOfflineWorkEnabled(): Boolean {
        // The !! calls sit outside any runCatching, so unset session ids throw straight to the
        // caller. The current user's row is looked up with currentUserId as both the user and the
        // viewing user.
        val response = daoUsers.fetchUser(
            network.sharedState.currentSchoolId!!,
            network.sharedState.currentUserId!!,
            network.sharedState.currentUserId!!
        ) ?: ApiResponse()
        return response.hasUnseenMessage == 1
    }

    suspend fun checkUnseenMessages(): Boolean {
        val response = daoUsers.fetchUser(
            network.sharedState.currentSchoolId!!,
            network.sharedState.currentUserId!!,
            network.sharedState.currentUserId!!
        ) ?: ApiResponse()
        // Network and store failures in this block are swallowed, and the method then reports the
        // flag as stored.
        runCatching {
            val result = network.loadConfig()
            val data = result.data
            if (result.success && data != null) {
                val messageTime = data.getString("latestUnseenMessageAt")
                // The row is written only when it has a non-zero userId, so the empty fallback
                // ApiResponse is never saved here.
                if (response.userId != 0) {
                    // Timestamps are compared as strings, which orders them correctly only when
                    // both use the same fixed-width ISO format. A messageTime that sorts at or
                    // before the literal leaves the row unchanged.
                    if (response.lastUnseenMessageAt.isEmpty() || response.lastUnseenMessageAt < messageTime) {
                        if (messageTime > "1970-01-01T00:00:00.000000Z") {
                            response.lastUnseenMessageAt = messageTime
                            response.hasUnseenMessage = 1
                            daoUsers.updateUser(response)
                        }
                    }
                }
            }
        }
        return response.hasUnseenMessage == 1
    }

    suspend fun clearUnseenMessages() {
        val response = daoUsers.fetchUser(
            network.sharedState.currentSchoolId!!,
            network.sharedState.currentUserId!!,
            network.sharedState.currentUserId!!
        ) ?: ApiResponse()
        // The flag is cleared on whatever row was found, or on the fallback. Any failure from
        // updateUser is ignored.
        runCatching {
            response.hasUnseenMessage = 0
            daoUsers.updateUser(response)
        }
    }
}
