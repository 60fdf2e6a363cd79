/*
 * Backs a screen's UI state through private holders exposed by getters as LiveData or StateFlow.
 * Its permission checks combine the current user object from AppPreferences, named feature flags
 * from FeatureFlagsRepository and a per-school, per-user JSON permissions object from
 * PermissionsRepository. Most checks wrap their lookups in runBlocking, so each call holds its
 * calling thread until the lookup ends. Session results from AuthSessionManager come back through
 * handleEvent, which stamps the sync date, asks for the session and refreshes the notification
 * badge. Dialog flags are raised by show methods and lowered by their confirm or dismiss methods.
 */
package app.viewmodel3

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.UwmScheduler
import app.days.repository.PermissionsRepository
import app.repository.FeatureFlagsRepository
import app.repository.LockScreenMessagesRepository
import app.repository.ObservationsRepository
import app.repository.SessionRepository
import app.repository.UserRepository
import app.repository.UsersCanWorkOfflineRepository
import app.repository.UsersCanWorkOfflineRepository2
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.net.URLEncoder
import java.util.Date
import org.json.JSONObject

/**
 * The repositories not kept as properties are handed only to AuthSessionManager; application
 * defaults to App.instance.
 */
class PermissionsViewModel(
    private val sharedState: AppPreferences,
    observationsRepository: ObservationsRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    lockScreenMessagesRepository: LockScreenMessagesRepository,
    usersCanWorkOffline: UsersCanWorkOfflineRepository2,
    usersCanWorkOfflineBadPinAttempts: UsersCanWorkOfflineRepository,
    usersRepository: UserRepository,
    sessionsRepository: SessionRepository,
    private val permissionsRepository: PermissionsRepository,
    application: Application = App.instance
) : AndroidViewModel(application) {
    private val batchProcessing = MutableLiveData<Boolean>()
    private val syncStatus = MutableLiveData<Date>()
    /**
     * Holds a View visibility constant, not a count: GONE until updateBadge finds unseen
     * notifications with comments enabled.
     */
    private val unreadNotificationCount = MutableLiveData<Int>(View.GONE)
    /**
     * Badge text written by updateBadge, capped at "9+"; empty until the first update.
     */
    private val unreadNotificationCountText = MutableLiveData<String>("")
    private val hasPagesMutableLiveData = MutableLiveData<Boolean>(false)
    /**
     * Wall-clock millis of the latest searchPages call; each delayed search compares against it to
     * tell whether it is still the newest.
     */
    private var lastSearchTime = 0L
    private var OfflineModeliveData = MutableStateFlow(false)
    private var offlineMode = OfflineModeliveData.asStateFlow()
    private var diaryModelliveData = MutableStateFlow(false)
    private var diaryModel = diaryModelliveData.asStateFlow()
    private var messagingModelliveData = MutableStateFlow(false)
    private var messagingModel = messagingModelliveData.asStateFlow()
    private var registerModelliveData = MutableStateFlow(false)
    private var registerModel = registerModelliveData.asStateFlow()
    private var diaryEnabledModelliveData = MutableStateFlow(false)
    private var diaryEnabledModel = diaryEnabledModelliveData.asStateFlow()
    private var commentsEnabledModelliveData = MutableStateFlow(false)
    private var commentsEnabledModel = commentsEnabledModelliveData.asStateFlow()
    private var editModelliveData = MutableStateFlow(false)
    private var editModel = editModelliveData.asStateFlow()
    /**
     * Raw text of the search box; searchPages stores only an encoded copy in preferences, and
     * filtersCleared empties both.
     */
    private var aboriginalSearchQuery = MutableStateFlow<String>("")
    private var searchQueryFlow = aboriginalSearchQuery.asStateFlow()
    private var commentsWarningMessageLiveData = MutableLiveData<String>()
    private val commentSavedMutableLiveData = MutableLiveData<Boolean>()
    private val pageSavedMutableLiveData2 = MutableLiveData<Boolean>()
    private val currentPageMutz = MutableLiveData<Page>()
    private val showBadLiveData = MutableLiveData("")
    /**
     * Results of session work come back through handleEvent, passed as a function reference.
     */
    private val sessionViewModel = AuthSessionManager(
        sharedState, observationsRepository, lockScreenMessagesRepository, usersCanWorkOffline,
        usersCanWorkOfflineBadPinAttempts, usersRepository, sessionsRepository, application, ::handleEvent
    )
    private val displayState = UwmScheduler()
    private val uiEvents = MutableLiveData<String>()
    /**
     * Observers of getCurrentPageLiveData get an empty Page before any real one is set; postValue
     * hands the value to the main thread.
     */
    init { currentPageMutz.postValue(Page()) }

    /** The upload poll lives as long as the screen's view model. */
    override fun onCleared() { displayState.stopTimer() }

    /**
     * Text and visibility are set separately. With 12 unseen notifications the text is "9+"; with
     * none, or no current user, it is "0" and the badge is GONE. Visibility also calls
     * hasCommentsEnabled, which blocks on the permissions lookup.
     */
    private fun updateBadge() {
        val user = sharedState.getCurrentUserObject()
        val count = user?.numberOfUnseenNotifications ?: 0
        if (count < 10) unreadNotificationCountText.value = count.toString()
        else unreadNotificationCountText.value = "9+"
        unreadNotificationCount.value = if (count > 0 && hasCommentsEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * Callback for AuthSessionManager results. A new session records the current time in
     * syncStatus before that session is fetched; a received user only refreshes the badge, and an
     * error puts its localized message on uiEvents for getErrorLiveData. Any other result is
     * ignored.
     */
    private fun handleEvent(status: AuthenticationResult) {
        when (status) {
            is AuthenticationResult.SessionCreated -> {
                syncStatus.value = Date()
                sessionViewModel.fetchSession(status.authentication)
            }
            is AuthenticationResult.CurrentUserReceived -> { updateBadge() }
            is AuthenticationResult.AuthenticationError -> { uiEvents.value = status.error.localizedMessage }
            else -> {}
        }
    }

    fun getHasPagesLiveData(): MutableLiveData<Boolean> = hasPagesMutableLiveData
    /**
     * With no current user the safe call yields null, which counts as empty, so the flag falls to
     * false; it is true only when canAddObservationWithStatus has entries.
     */
    private fun updateHasPages() {
        val user = sharedState.getCurrentUserObject()
        user?.canAddObservationWithStatus.let { hasPagesMutableLiveData.value = !it.isNullOrEmpty() }
    }

    fun getCommentSaved(): LiveData<Boolean> = commentSavedMutableLiveData
    /**
     * True only when the OtherPageTypes flag has enable == 1 and the user's
     * canAddReflectionWithStatus has entries. There is no try here: if the flag list lacks
     * OtherPageTypes, first() throws NoSuchElementException out of runBlocking to the caller.
     */
    fun hasOtherPageTypes(): Boolean {
        var others = false
        runBlocking {
            var flags = featureFlagsRepository.getFeatureFlags()
            var flag = flags.first { it.featureName == "OtherPageTypes" }
            others = !sharedState.getCurrentUserObject()?.canAddReflectionWithStatus.isNullOrEmpty() && flag.enable == 1
        }
        return others
    }

    /**
     * The value of the "enabled" key is used when present. Null ids (via !!), a
     * failed lookup or malformed JSON all return false.
     */
    fun hasCommentsEnabled(): Boolean {
        var commentsEnabled = false
        runBlocking {
            try {
                val e = permissionsRepository.getPermissions(sharedState.getCurrentSchoolId()!!, sharedState.getCurrentUserId()!!)
                val metaObj = JSONObject(e.permissionsObject)
                if (metaObj.has("enabled")) commentsEnabled = metaObj.getBoolean("enabled")
            } catch (ignored: Exception) {}
        }
        return commentsEnabled
    }

    /**
     * Needs a current user, since the !! throws otherwise; a null messagingEnabled counts as
     * false. The result is the Messaging flag's enable == 1 and the user setting together, so
     * either one being off gives false.
     */
    fun hasMessaging(): Boolean {
        var canMessage = false
        val user = sharedState.getCurrentUserObject()!!
        val messagingEnabled = user.messagingEnabled ?: false
        runBlocking {
            val flags = featureFlagsRepository.getFeatureFlags()
            val flag = flags.first { it.featureName == "Messaging" }
            canMessage = (flag.enable == 1) && messagingEnabled
        }
        return canMessage
    }

    /**
     * Same shape as hasMessaging, using the Register flag and the user's registerEnabled; a
     * missing flag makes first() throw to the caller.
     */
    fun hasRegister(): Boolean {
        var enabledRegister = false
        val user = sharedState.getCurrentUserObject()!!
        val registerEnabled = user.registerEnabled ?: false
        runBlocking {
            val flags = featureFlagsRepository.getFeatureFlags()
            val flag = flags.first { it.featureName == "Register" }
            enabledRegister = (flag.enable == 1) && registerEnabled
        }
        return enabledRegister
    }

    fun resetMessaging() { messagingModelliveData.value = false }
    fun resetRegister() { messagingModelliveData.value = false }
    fun resetDiary() { registerModelliveData.value = false }
    fun getPageSavedLiveData(): LiveData<Boolean> = pageSavedMutableLiveData2
    /**
     * Returns syncStatus, the Date stamped when a session is created and when a debounced search
     * is applied.
     */
    fun getBadgeVisibleLiveData(): MutableLiveData<Date> = syncStatus
    fun getMessagingModel(): StateFlow<Boolean> = messagingModel
    /**
     * Returns the badge's View visibility from updateBadge.
     */
    fun getBadgeTextLiveData(): MutableLiveData<Int> = unreadNotificationCount
    fun getCurrentPageLiveData(): LiveData<Page> = currentPageMutz
    fun getErrorLiveData(): LiveData<String> = uiEvents
    fun getDiaryEnabledModel(): StateFlow<Boolean> = diaryEnabledModel
    fun getSearchQueryFlow(): StateFlow<String> = searchQueryFlow
    fun getRegisterModel(): StateFlow<Boolean> = registerModel
    /**
     * Returns the badge text from updateBadge.
     */
    fun getErrorTextLiveData(): MutableLiveData<String> = unreadNotificationCountText
    fun getDiaryModel(): StateFlow<Boolean> = diaryModel
    fun getSessionLiveData(): LiveData<String> = showBadLiveData
    fun getOfflineMode(): StateFlow<Boolean> = offlineMode
    fun getCommentsEnabledModel(): StateFlow<Boolean> = commentsEnabledModel
    fun getEditModel(): StateFlow<Boolean> = editModel
    fun getCommentWarningLiveData(): LiveData<String> = commentsWarningMessageLiveData
    /**
     * The same UwmScheduler whose timer onCleared stops.
     */
    fun getSessionState(): UwmScheduler = displayState
    fun resetOffline() { diaryEnabledModelliveData.value = false }
    fun resetComments() { commentsEnabledModelliveData.value = false }
    fun resetEdit() { editModelliveData.value = false }
    /**
     * Unlike the other JSON checks this has no try, so null ids or malformed JSON throw to the
     * caller. A null or empty permissions object, or one without accidentsOnly, gives false.
     */
    fun isAccidentsOnly(): Boolean {
        var accidentsOnly = false
        runBlocking {
            val e = permissionsRepository.getPermissions(sharedState.getCurrentSchoolId()!!, sharedState.getCurrentUserId()!!)
            if (e.permissionsObject.isNullOrEmpty().not()) {
                val metaObj = JSONObject(e.permissionsObject)
                if (metaObj.has("accidentsOnly")) accidentsOnly = metaObj.getBoolean("accidentsOnly")
            }
        }
        return accidentsOnly
    }

    /**
     * True when the current user's authorListEtag is non-empty; a null user throws.
     */
    fun hasValdeLorAccess(): Boolean {
        val user = sharedState.getCurrentUserObject()
        user!!.authorListEtag.let {
            return (it.isNullOrEmpty().not())
        }
    }

    /**
     * True when hasEmail is false; a null user or a null hasEmail throws NullPointerException from
     * the !!.
     */
    fun isUserNotRegistered(): Boolean {
        val user = sharedState.getCurrentUserObject()
        return !user?.hasEmail!!
    }

    /**
     * True when canFilterObservations is false, with the same null behaviour as
     * isUserNotRegistered.
     */
    fun isUserNotMessaging(): Boolean {
        val user = sharedState.getCurrentUserObject()
        return !user?.canFilterObservations!!
    }

    /**
     * True only when hasEmail and canFilterObservations are both true and authorListEtag is null
     * or empty. The user object is read again for each term.
     */
    fun isUserLocked(): Boolean {
        val sessionVerified = sharedState.getCurrentUserObject()!!.hasEmail!!
        return sessionVerified && sharedState.getCurrentUserObject()!!.canFilterObservations!! &&
            sharedState.getCurrentUserObject()!!.authorListEtag.isNullOrEmpty()
    }

    /**
     * The order matters because the first true check wins. isUserLocked needs an empty
     * authorListEtag, so it is only reached after hasValdeLorAccess is false.
     */
    fun getStatusMessage(): String {
        // Example: for a user with hasEmail true, canFilterObservations false and an empty
        // authorListEtag, the first three checks are false and isUserNotMessaging is true, so the
        // fourth id is formatted.
        return if (hasValdeLorAccess()) { AppUtils2.getFormattedString(2131886710) }
        else if (isUserLocked()) { AppUtils2.getFormattedString(2131886713) }
        else if (isUserNotRegistered()) { AppUtils2.getFormattedString(2131886711) }
        else if (isUserNotMessaging()) { AppUtils2.getFormattedString(2131886712) }
        else { AppUtils2.getFormattedString(2131886709) }
    }

    /**
     * Clears the flow read by getDiaryModel and posts true for getPageSavedLiveData; postValue
     * allows the call off the main thread.
     */
    fun showOfflineSaved() {
        diaryModelliveData.value = false
        pageSavedMutableLiveData2.postValue(true)
    }

    /**
     * Clears the flow read by getOfflineMode and posts true for getCommentSaved.
     */
    fun showCommentSaved() {
        OfflineModeliveData.value = false
        commentSavedMutableLiveData.postValue(true)
    }

    fun resetSearch() { OfflineModeliveData.value = false }
    /**
     * Fetches the session for the token held in preferences on the IO dispatcher. When the current
     * user arrives it is saved to preferences first, so updateBadge reads the new unseen count;
     * this callback drops other results.
     */
    fun loadSessionState() {
        viewModelScope.launch(Dispatchers.IO) {
            sessionViewModel.fetchSessionThen(sessionViewModel.preferences.getCurrentSessionToken(), { sessionEvent ->
                when (sessionEvent) {
                    is AuthenticationResult.CurrentUserReceived -> {
                        sharedState.setCurrentUserObject(sessionEvent.currentUser)
                        updateBadge()
                    }
                    else -> {}
                }
            })
        }
    }

    /**
     * Both JSON keys must be present and both true, and the "ValdeLorForRelatives" flag must have
     * enable == 1.
     */
    fun checkValdeLorAccess(): Boolean {
        var canAccess = false
        runBlocking {
            try {
                val e = permissionsRepository.getPermissions(sharedState.getCurrentSchoolId()!!, sharedState.getCurrentUserId()!!)
                if (e.permissionsObject.isNullOrEmpty().not()) {
                    val metaObj = JSONObject(e.permissionsObject)
                    if (metaObj.has("canAccessValdeLor") && metaObj.has("enabledForRelatives")) {
                        canAccess = metaObj.getBoolean("canAccessValdeLor") && metaObj.getBoolean("enabledForRelatives")
                    }
                }
                // If the flag list has no "ValdeLorForRelatives" entry, first() throws and the
                // catch returns the value already taken from the JSON.
                val flags = featureFlagsRepository.getFeatureFlags()
                val flag = flags.first { it.featureName == "ValdeLorForRelatives" }
                // Example: both JSON keys true with enable 1 gives true, and enable 0 gives false.
                // A false JSON result stays false whatever the flag holds.
                canAccess = (flag.enable == 1) && canAccess
            } catch (ignored: Exception) {}
        }
        return canAccess
    }

    fun searchPages(query: String) {
        // Each call restamps the time, so older pending searches see a gap under 1000 ms and give
        // up.
        lastSearchTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            // Example: with calls at 0 ms and 400 ms, the first wakes at 1000 ms, sees 600 ms
            // since the last call and skips. The second wakes at 1400 ms, sees 1000 ms and
            // applies.
            delay(1000)
            // Only apply the query if no newer search was started during the delay
            if ((System.currentTimeMillis() - lastSearchTime) >= 1000) {
                // The query is stored URL-encoded as UTF-8, so "a b" is saved as "a+b". Selected
                // flags are then cleared, and a new Date goes to syncStatus for observers of
                // getBadgeVisibleLiveData.
                sharedState.setAppVersion(URLEncoder.encode(query, "utf-8") ?: "")
                sharedState.setSelectedFlags("")
                getBadgeVisibleLiveData().postValue(Date())
            }
        }
    }

    /**
     * Only updates the search box flow; it does not start searchPages.
     */
    fun setSearchQuery(message: String) { aboriginalSearchQuery.value = message }
    fun getAcceptFlow(): MutableLiveData<Boolean> = batchProcessing
    /**
     * Posts the warning text and raises the flow read through getMessagingModel;
     * commentWarningDismiss lowers it again.
     */
    fun showCommentWarning(commentWarning: String) {
        commentsWarningMessageLiveData.postValue(commentWarning)
        messagingModelliveData.value = true
    }

    fun enableOffline() { registerModelliveData.value = true }
    fun enableMessaging() { diaryEnabledModelliveData.value = true }
    fun enableRegister() { commentsEnabledModelliveData.value = true }
    fun enableComments() { diaryModelliveData.value = true }
    /**
     * Recomputes the badge and has-pages state from the stored user. Both write with setValue,
     * which LiveData accepts only on the main thread.
     */
    fun refreshAll() {
        updateBadge()
        updateHasPages()
    }

    fun enableDiary() { OfflineModeliveData.value = true }
    /**
     * True only when canEditEntries and enabled are both present and true. Null ids, a failed
     * lookup or malformed JSON fall into the catch and give false.
     */
    fun canEditEntries(): Boolean {
        var canAccess = false
        runBlocking {
            try {
                val e = permissionsRepository.getPermissions(sharedState.getCurrentSchoolId()!!, sharedState.getCurrentUserId()!!)
                val metaObj = JSONObject(e.permissionsObject)
                if (metaObj.has("canEditEntries") && metaObj.has("enabled")) {
                    canAccess = metaObj.getBoolean("canEditEntries") && metaObj.getBoolean("enabled")
                }
            } catch (ignored: Exception) {}
        }
        return canAccess
    }

    fun enableEdit() { editModelliveData.value = true }
    /**
     * Shares the OtherPageTypes flag with hasOtherPageTypes but checks canAddNoticeWithStatus
     * instead. A missing flag throws to the caller, and a null user leaves the user side empty, so
     * the result is false.
     */
    fun hasDiaryAccess(): Boolean {
        var others = false
        runBlocking {
            val flags = featureFlagsRepository.getFeatureFlags()
            val flag = flags.first { it.featureName == "OtherPageTypes" }
            val enabledForUser = sharedState.getCurrentUserObject()?.canAddNoticeWithStatus
            others = (!enabledForUser.isNullOrEmpty() && flag.enable == 1)
        }
        return others
    }

    // MainActivity's dialogs and spinner: each flag shows its dialog while true.
    private val quitModeFlow = MutableStateFlow(false)
    val quitMode: StateFlow<Boolean> = quitModeFlow.asStateFlow()
    private val showPermissionDialogFlow = MutableStateFlow(false)
    val showPermissionDialog: StateFlow<Boolean> = showPermissionDialogFlow.asStateFlow()
    private val showFilterWarningsFlow = MutableStateFlow(false)
    val showFilterWarnings: StateFlow<Boolean> = showFilterWarningsFlow.asStateFlow()
    private val hideSearchFiltersFlow = MutableStateFlow(false)
    val hideSearchFilters: StateFlow<Boolean> = hideSearchFiltersFlow.asStateFlow()
    private val hideNoPostsFlow = MutableStateFlow(false)
    val hideNoPosts: StateFlow<Boolean> = hideNoPostsFlow.asStateFlow()
    private val isLoadingFlow = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = isLoadingFlow.asStateFlow()
    /**
     * Raised by quitDialogConfirm and read through getQuitRequested.
     */
    private val quitRequested = MutableLiveData(false)

    /** True once the user has confirmed the quit dialog. */
    fun getQuitRequested(): LiveData<Boolean> = quitRequested

    fun showQuitDialog() { quitModeFlow.value = true }

    /**
     * Lowers the dialog flag before raising quitRequested, so an observer acting on the quit no
     * longer sees the dialog. setValue means the call must come from the main thread.
     */
    fun quitDialogConfirm() {
        quitModeFlow.value = false
        quitRequested.value = true
    }

    fun quitDialogDismiss() { quitModeFlow.value = false }

    fun permissionDialogConfirm() { showPermissionDialogFlow.value = false }

    fun filterWarningConfirm() { showFilterWarningsFlow.value = false }

    /**
     * Drives the spinner observed through isLoading.
     */
    fun setLoading(loading: Boolean) { isLoadingFlow.value = loading }

    /**
     * The observation list came back empty: with a search or filters set, the dialog that offers to
     * clear them; without, the no-posts dialog.
     */
    fun showEmptyList(filtered: Boolean) {
        // Example: showEmptyList(true) raises hideSearchFilters and showEmptyList(false) raises
        // hideNoPosts; the other flag is left as it was.
        if (filtered) hideSearchFiltersFlow.value = true else hideNoPostsFlow.value = true
    }

    /** Closes the hide-filters dialog, keeping the search and filters. */
    fun hideFiltersNoPosts() { hideSearchFiltersFlow.value = false }

    /** The search and filters were cleared: the hide-filters dialog closes and the search box empties. */
    fun filtersCleared() {
        hideSearchFiltersFlow.value = false
        aboriginalSearchQuery.value = ""
        // Clears the encoded query that searchPages saves, so the stored search matches the
        // emptied box.
        sharedState.setAppVersion("")
    }

    fun hideNoPosts() { hideNoPostsFlow.value = false }

    /** Closes the comment warning that showCommentWarning opened. */
    fun commentWarningDismiss() { resetMessaging() }
}
