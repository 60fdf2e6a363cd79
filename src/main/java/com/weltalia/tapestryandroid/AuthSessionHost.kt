/*
 * Keeps the stored login identity (server URL, currentSchoolId, currentUserId) in step with each
 * authentication, and loads or restores the current user. Server results go through
 * handleCreateSessionResponse or handleCurrentUserResponse, which use isUserChanged to compare
 * them with preferences. storeAuthentication and applyAuthentication reset session state when the
 * identity differs, then write the new values. applyUserSession and applyUser then record the user
 * and start background refreshes. restoreSession rebuilds a user from stored rows for offline use,
 * and loadLoginAccounts lists lock screen sessions after expired ones are removed. Repository
 * calls block the caller through runBlocking, while refreshes run unawaited in GlobalScope.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import com.google.gson.Gson
import app.assessment.AssessmentParser
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import app.model2.Session
import app.model2.AccountItem
import errors.InvalidUserException
import errors.SessionNotValidException
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.model.ValueRange
import app.repository.LockScreenMessagesRepository
import app.repository.ObservationsRepository
import app.repository.SessionRepository
import app.repository.UserRepository
import app.repository.UsersCanWorkOfflineRepository2
import app.repository.StaffListRepository
import app.model.ListOfIdsWithEtagsDeserializer
import app.model2.StaffList
import com.google.gson.GsonBuilder
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags
import org.koin.core.context.GlobalContext
import app.sync.Result

/**
 * Authentication and session handling shared by components that expose the preferences,
 * the repositories and the files directory.
 */
interface AuthSessionHost {
    val preferences: AppPreferences

    val messageService: LockScreenMessagesRepository

    val lockScreenDao: SessionRepository

    val usersRepository: UserRepository

    val sessionDao: UsersCanWorkOfflineRepository2

    val userCache: AssessmentParser

    val etagStore: ObservationsRepository

    val filesDirectory: File

    fun setAuthentication(authentication: Authentication)

    fun setCurrentUser(currentUser: CurrentUser)

    /**
     * Compares maxValue with the stored school id and minValue with the stored user id, and resets
     * session state when either differs. For example, with school 5 and user 9 stored, an
     * authentication of 5/9 keeps state and 5/10 resets it. The new ids are then written, the temp
     * image dir is emptied and offline authentication is switched on.
     */
    fun applyAuthentication(authentication: ValueRange) {
        val lastUser = preferences.currentSchoolId
        val newUser = authentication.maxValue
        // A null on either side counts as a change, so a device with no stored school always
        // resets.
        if (lastUser == null || newUser == null || !newUser.equals(lastUser)) {
            preferences?.resetSessionState()
        } else {
            val lastLoginUser = preferences.currentUserId
            val newLoginUser = authentication.minValue
            if (lastLoginUser == null || newLoginUser == null || lastLoginUser != newLoginUser) {
                preferences.resetSessionState()
            }
        }
        // Written after the comparison, so the next call compares against these values.
        preferences.setCurrentSchoolId(authentication.maxValue)
        preferences.setCurrentUserId(authentication.minValue)
        preferences.setTempImageDir("")
        preferences.setCanAuthenticateOffline(true)
    }

    /**
     * Applies the same school and user checks as applyAuthentication, but first compares the
     * server URL; a different URL resets regardless of ids.
     */
    fun storeAuthentication(authentication: Authentication) {
        if (!preferences.serverUrl.equals(authentication.apiURL)) {
            preferences.resetSessionState()
        } else {
            val lastUser = preferences.currentSchoolId
            val newUser = authentication.maxValue
            if (lastUser == null || newUser == null || !newUser.equals(lastUser)) {
                preferences?.resetSessionState()
            } else {
                val lastLoginUser = preferences.currentUserId
                val newLoginUser = authentication.minValue
                if (lastLoginUser == null || newLoginUser == null || lastLoginUser != newLoginUser) {
                    preferences.resetSessionState()
                }
            }
        }
        preferences.setCurrentSessionToken(authentication)
        preferences.setServerUrl(authentication.apiURL)
        preferences.setCurrentSchoolId(authentication.maxValue)
        preferences.setCurrentUserId(authentication.minValue)
        preferences.setSearchText(authentication.apiKey)
        preferences.setCurrentApiKey(authentication.apiUploadKey)
        preferences.setLastOnlineUser(authentication.minValue)
        // An empty or null cookie leaves the previously stored one in place.
        if (!authentication.sessionCookie.isNullOrEmpty()) {
            preferences.setGalleryBrowser(authentication.sessionCookie)
        }
        // The offline-PIN expiry is kept as a string, empty when absent, and offline
        // authentication is allowed only when it is present.
        preferences.setTempImageDir(authentication.canSavePINForOfflineUseUntil ?: "")
        preferences.setCanAuthenticateOffline(authentication.canSavePINForOfflineUseUntil != null)

        // save session to database for lock screen use
        runBlocking {
            lockScreenDao.saveSession(authentication)
        }
    }

    /**
     * Must run after the identity is stored: the lookup below uses !! on currentUserId and
     * currentSchoolId and throws if either is null.
     */
    fun applyUserSession(authentication: Authentication, currentUser: CurrentUser) {
        // don't automatically login next time
        preferences.setReceived401(false)
        preferences.setLastOnlineUser(currentUser.id)
        runBlocking {
            usersRepository.saveCurrentUser(authentication, currentUser, currentUser.id)
            // Inside the same blocking block as the save, so the user row exists before
            // setCurrentUser is called.
            setCurrentUser(currentUser)
        }

        val account = runBlocking {
            sessionDao.getVisibleUsersCanWorkOffline(preferences.currentUserId!!, preferences.currentSchoolId!!)
        }
        if (account != null)  {
            // restoreSession accepts only accounts whose canWorkOffline is 1, so this update stops
            // offline restore of this account.
            account.canWorkOffline = 0
            runBlocking {
                sessionDao.updateUsersCanWorkOffline(account)
            }
        }
    }

    /**
     * Parses the stored user's userObject as JSON and returns its "name" field. A missing row, bad
     * JSON or absent key is swallowed, and the result stays "".
     */
    fun fetchUserName(schoolId: Int, userId: Int): String {
        var userName = ""

        // fetch complete user data
        runBlocking {
             try {
                 var response = usersRepository.getUser(schoolId, userId, userId)
                 var json = org.json.JSONObject(response.userObject)
                 userName = json.getString("name")
            } catch (e: Exception) {}
        }

        return userName
    }

    /**
     * A failed result, or a value that is not an Authentication, throws and becomes
     * AuthenticationError. previousUserIdHint, when given, replaces the stored user id in the
     * identity comparison.
     */
    fun handleCreateSessionResponse(result: Result, previousUserIdHint: Int? = null): AuthenticationResult {
        return try {
            val authentication = result.getOrThrow() as Authentication
            authentication.sessionCookie = result.label
            // The cookie is stored before the identity check, so it is kept even when Initial is
            // returned.
            preferences.setGalleryBrowser(result.label)

            if (isUserChanged(authentication, previousUserIdHint)) {
                return AuthenticationResult.Initial
            }

            AuthenticationResult.SessionCreated(authentication)
        } catch (e: Throwable) {
            AuthenticationResult.AuthenticationError(e)
        }
    }

    fun handleCurrentUserResponse(result: Result): AuthenticationResult {
        try {
            // Without the authentication that produced the request, the user cannot be matched to
            // a login, so this is reported as an error.
            val authentication = result.authentication ?: return AuthenticationResult.AuthenticationError(Exception("getCurrentUser missing authentication"))
            if (isUserChanged(authentication)) {
                return AuthenticationResult.Initial
            }

            val currentUser = result.getOrThrow() as CurrentUser

            // Ensure we got the correct user
            if (currentUser.id != authentication.minValue) {
                return AuthenticationResult.Initial
            }

            return AuthenticationResult.CurrentUserReceived(currentUser)
        } catch (e: Throwable) {
            return AuthenticationResult.AuthenticationError(e)
        }
    }

    /**
     * Returns true for a null authentication, a different URL, or a school or login id that
     * differs or is missing. Example: with URL U, school 5 and user 9 stored, an authentication of
     * U/5/9 gives false, but the same call with an override of 12 gives true because 9 differs
     * from 12.
     */
    private fun isUserChanged(authentication: Authentication?, schoolIdOverride: Int? = null): Boolean {
        if (authentication == null) return true

        val lastUrl = preferences?.serverUrl
        val lastUser = preferences?.currentSchoolId
        val lastLoginUser = schoolIdOverride ?: preferences?.currentUserId

        val newUrl = authentication.apiURL
        val newUser = authentication.maxValue
        val newLoginUser = authentication.minValue

        if (!newUrl.equals(lastUrl)) return true

        if ((lastUser == null ||  newUser == null || !newUser.equals(lastUser)) ||
            (lastLoginUser == null || !newLoginUser.equals(lastLoginUser))) {
            // the information to login this user is different
            return true
        } else {
           return false
        }

    }

    private fun storeCurrentUserData() {
        // Thrown on the caller's thread before anything launches, so applyUser fails at its last
        // step when no identifier is stored.
        val schoolId = preferences.temporaryUserIdentifier ?: throw Exception("Calling setCurrentUser without a user identifier")

        GlobalScope.launch {

            // The loads run one after another; an exception skips the rest silently.
            try {
                // Load our assessment tag data in a background thread
                userCache.loadAssessmentTags(schoolId)
                userCache.loadParents(schoolId)
                userCache.loadFlags(schoolId)
                userCache.loadFlagParents(schoolId)
                userCache.loadStyles(schoolId)
            } catch (e: Exception) {}
        }
    }

    private fun refreshFilterList(currentUser: CurrentUser) {
        val savedFilter = preferences.tapestryChildFilters
        // "noEtag" stands in when nothing is stored, so any differing server etag triggers a
        // refresh. Example: stored "a1" with user etag "b2" refreshes, sending "a1".
        val etag = savedFilter?.etag ?: "noEtag"

        if (etag != currentUser.observationFiltersEtag) {
            GlobalScope.launch {
                etagStore.refreshFilterList(etag)
            }
        }
    }

    private fun refreshPageDetailsList(currentUser: CurrentUser) {
        val pageDetails = preferences.tapestryPageStatuses
        // Same etag rule as the filter list, applied to page statuses.
        val etag = pageDetails?.etag ?: "noEtag"

        if (etag != currentUser.observationStatusesEtag) {
            GlobalScope.launch {
                etagStore.refreshPageDetails(etag)
            }
        }
    }

    /**
     * The staff list the lock screen's switch-user panel reads (stored under school and user), fetched
     * (GET staff/list, sent with the stored list's etag) when the current user's staffListEtag differs
     * from the stored one; each other member the device lacks, or holds at another etag, is fetched into
     * the users store as seen by this user (the user's own row is the current user's). A 304 or a
     * failure keeps what is stored.
     */
    private fun refreshStaffList(currentUser: CurrentUser) {
        // With no school stored, no work is launched.
        val schoolId = preferences.currentSchoolId ?: return
        GlobalScope.launch {
            try {
                // Resolved from the Koin global container when the coroutine runs, not held by
                // this interface.
                val staffLists: StaffListRepository = GlobalContext.get().get()
                val stored = staffLists.getStaffList(schoolId, currentUser.id)
                if (stored.etag == currentUser.staffListEtag) return@launch
                val result = usersRepository.getUserProfile(stored.etag)
                val body = result.response
                // An unsuccessful call or an empty body leaves both the stored list and the user
                // rows untouched.
                if (!result.success || body.isNullOrEmpty()) return@launch
                val staff = GsonBuilder()
                    .registerTypeAdapter(ListOfIdsWithEtags::class.java, ListOfIdsWithEtagsDeserializer())
                    .create()
                    .fromJson(body, ListOfIdsWithEtags::class.java)
                for (member in staff.list) {
                    val user = usersRepository.getUser(schoolId, member.id, currentUser.id)
                    // A stored row whose userId differs from the member's id is treated as
                    // missing. The current user's own id is never refetched here.
                    if (member.id != currentUser.id && (user.userId != member.id || user.etag != member.etag)) {
                        usersRepository.fetchAndSaveUser(schoolId, member.id, currentUser.id, "")
                    }
                }
                // Delete followed by insert replaces the single stored list for this school and
                // user.
                staffLists.deleteStaffList(schoolId, currentUser.id)
                staffLists.insertStaffList(StaffList(0, schoolId, currentUser.id, body, staff.etag))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun clearLockScreenImages() {
        // clear out expired lock screen sessions and their images
        runBlocking {
            var accountList = lockScreenDao.getAllSessions() ?: return@runBlocking

            for (account in accountList) {
                // sessionExpiry is compared in seconds. Example: an expiry of 1000 with the clock
                // at 1001 s deletes the session.
                if (account.sessionExpiry < System.currentTimeMillis() / 1000) {
                    lockScreenDao.deleteSession(account)
                    // The image is found by the same school/user name pattern, so its session row
                    // must keep those ids.
                    val imageFile = File(filesDirectory, "lock_screen_${account.schoolId}_${account.userId}.jpg")
                    if (imageFile.exists()) {
                        imageFile.delete()
                    }
                }
            }
        }
    }

    fun saveAuthentication(authentication: Authentication) {
        // The caller's setAuthentication runs first, then the offline-account row is saved,
        // blocking until done.
        setAuthentication(authentication)
        runBlocking {
            sessionDao.saveUsersCanWorkOffline(authentication)
        }
    }

    /**
     * Returns the stored lock screen sessions. Always returns "New Tapestry Login" as the
     * first item (placeholder, not stored in database).
     */
    fun loadLoginAccounts(): List<Session> {
        // delete expired lock screen sessions first
        clearLockScreenImages()

        val usersList: MutableList<Session> = mutableListOf()

        // Always add "New Tapestry Login" as first item (placeholder for new login)
        val placeholderSession = Session().apply {
            schoolId = 0
            userId = 0
            sessionExpiry = 0L
            val placeholderData = org.json.JSONObject()
            placeholderData.put("schoolName", "New Tapestry Login")
            placeholderData.put("userName", "")
            placeholderData.put("schoolLogo", "")
            sessionObject = placeholderData.toString()
        }
        usersList.add(placeholderSession)

        // Add all stored sessions from the database
        runBlocking {
            val sessions = lockScreenDao.getAllSessions()
            // A null list from the repository leaves only the placeholder.
            sessions?.let { sessionList ->
                for (session in sessionList) {
                    usersList.add(session)
                }
            }
        }

        return usersList
    }

    fun applyUser(currentUser: CurrentUser) {

        preferences.setCurrentUserObject(currentUser)
        // A null canUsePin counts as false.
        preferences.setFilterChanged(currentUser.canUsePin ?: false)

        // check api etags to determine if filter list needs refreshing
        refreshFilterList(currentUser)

        // check api etags to determine if page details list need refreshing
        refreshPageDetailsList(currentUser)
        refreshStaffList(currentUser)

        GlobalScope.launch {
            try {
                AppUtils2.clearSettings()
                val messages = messageService.fetchMessages()
                // An etag of "304" means the messages are unchanged, so the stored copy is kept.
                if (messages.etag != "304") {
                    preferences.setLockScreenMessages(messages)
                }
            } catch (e: Throwable) {
                // failures fetching the lock screen messages are only logged
                e.printStackTrace()
            }
        }

        storeCurrentUserData()
    }

    /**
     * item.minValue is the user id and item.maxValue the school id. The row must exist with
     * canWorkOffline of 1, and the stored user must parse with a non-zero id. Unlike applyUser, no
     * background refreshes are started.
     */
    fun restoreSession(item: ValueRange): AuthenticationResult {
        var sessionStored: AccountItem? = null
        var user: CurrentUser? = null

        runBlocking {
            // make sure session still valid
            sessionStored = sessionDao.getVisibleUsersCanWorkOffline(item.minValue, item.maxValue)

        }

        // A missing row gives null here, which also fails the check.
        if (sessionStored?.canWorkOffline != 1) {
            return AuthenticationResult.AuthenticationError(SessionNotValidException())
        }

        runBlocking {
            val userResult = usersRepository.getUser(item.maxValue, item.minValue, item.minValue)
            // An empty userObject leaves user null, which is reported below as
            // InvalidUserException.
            if (userResult.userObject.length > 0) {
                // Quotes are unescaped before Gson parses the stored user string.
                user = Gson().fromJson(
                    AppUtils.unescapeQuotes(userResult.userObject),
                    CurrentUser::class.java
                )
            }
        }

        if (user == null || user?.id == 0) {
            return AuthenticationResult.AuthenticationError(InvalidUserException())

        }

        preferences.setCurrentUserObject(user)
        AppUtils2.clearSettings()
        preferences.setFilterChanged(user!!.canUsePin ?: false)

        return AuthenticationResult.CurrentUserReceived(user!!)
    }
}
