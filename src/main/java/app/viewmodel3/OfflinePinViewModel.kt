/*
 * Drives an offline PIN screen: it collects typed digits, shows them as four dot icons, and after
 * the fourth digit checks the PIN through the first repository's fetchUsers call. On success it
 * copies the returned session details into the shared preferences, stores the PIN and its expiry
 * on the current user's offline record and recomputes the offline status. On failure it clears the
 * entry and shows the returned message. checkOfflineStatus reads that record, derives whether
 * offline use is allowed and enabled, and posts the title, colour and status text. Every record
 * lookup force-unwraps currentUserId and currentSchoolId, so both must be set before any of these
 * calls.
 */
package app.viewmodel3

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.repository.UsersCanWorkOfflineRepository
import app.repository.UsersCanWorkOfflineRepository2
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Authentication
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The first repository holds the per-user offline record and performs verification. The second is
 * used only to delete bad-PIN attempt entries after a successful verification. dispatchers
 * supplies the IO context used for two of the posts.
 */
class OfflinePinViewModel(
    private val usersCanWorkOfflineRepository: UsersCanWorkOfflineRepository2,
    private val usersCanWorkOfflineBadPinAttemptsRepository: UsersCanWorkOfflineRepository,
    private val sharedState: AppPreferences,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {

    /**
     * True only when the stored record has a non-empty canSavePINForOfflineUseUntil;
     * togglePinOffline and onOfflineToggled branch on it.
     */
    private var offlineAllowable = false
    private var permissionFromYou = false
    private var offlineEnabled = false
    /**
     * Mirrors the number of digits in pinEntry; appendPinDigit and deletePinDigit keep it between
     * 0 and 4.
     */
    private var pinLength = 0
    private var pinLockedOut = false
    /**
     * Holds the record's saved pin; a non-empty value is what makes canSaveVisible true and is one
     * condition for offlineEnabled.
     */
    private var offlineExpiry = ""
    private var canSavePinUntil = ""
    /**
     * Set from isPinBlocked == 3 on each status check; starts true, so offline stays disabled
     * until a record has been read.
     */
    private var pinExpired = true
    private var pinEntry = ""

    /**
     * These two are the only states exposed as StateFlow; the rest are LiveData for the view.
     */
    private val pinPadShownState = MutableStateFlow(false)
    private val lockoutState = MutableStateFlow(false)

    private val pinPadShown: StateFlow<Boolean> = pinPadShownState.asStateFlow()
    private val lockout: StateFlow <Boolean> = lockoutState.asStateFlow()

    private val logTag = "Tap EnableOfflineVM"

    /**
     * Backing LiveData, set with value from main-thread code and with postValue inside the suspend
     * helpers.
     */
    private val showOfflineOption = MutableLiveData(false)
    private val permissionVisible = MutableLiveData(false)
    private val canSaveVisible = MutableLiveData(false)
    private val pinStatusText = MutableLiveData("")
    private val titleText = MutableLiveData(AppUtils2.getFormattedString(R.string.offline_id_pin))
    private val titleColor = MutableLiveData(R.color.tap_dark_grey)
    private val dot1Icon = MutableLiveData(R.drawable.ic_circle)
    private val dot2Icon = MutableLiveData(R.drawable.ic_circle)
    private val dot3Icon = MutableLiveData(R.drawable.ic_circle)
    private val dot4Icon = MutableLiveData(R.drawable.ic_circle)
    private val pinDotsVisibility = MutableLiveData(View.GONE)
    private val clearButtonVisibility = MutableLiveData(View.GONE)
    private val pinSaved = MutableLiveData(true)
    private val errorVisible = MutableLiveData(false)
    private val errorText = MutableLiveData("")
    private val pinSetupEnabled = MutableLiveData(false)

    fun getTitleColor(): LiveData<Int> {
        return titleColor
    }

    fun getTitleText(): LiveData<String> {
        return titleText
    }

    fun getShowOfflineOption(): LiveData<Boolean> {
        return showOfflineOption
    }

    fun getPinSaved(): LiveData<Boolean> {
        return pinSaved
    }

    fun getClearButtonVisibility(): LiveData<Int> {
        return clearButtonVisibility
    }

    fun getCanSaveVisibleData(): LiveData<Boolean> {
        return canSaveVisible
    }

    fun getPinStatusText(): LiveData<String> {
        return pinStatusText
    }

    fun getPermissionVisibleData(): LiveData<Boolean> {
        return permissionVisible
    }

    /**
     * Returns the flow driven by showPinPad and hidePinPad; getLockout returns the one driven by
     * showLockout and hideLockout.
     */
    fun getLockoutState(): StateFlow<Boolean> {
        return pinPadShown
    }

    fun getPinDotsVisibilityData(): LiveData<Int> {
        return pinDotsVisibility
    }

    fun getDot1IconData(): LiveData<Int> {
        return dot1Icon
    }

    fun getDot2IconData(): LiveData<Int> {
        return dot2Icon
    }

    fun getDot3IconData(): LiveData<Int> {
        return dot3Icon
    }

    fun getDot4IconData(): LiveData<Int> {
        return dot4Icon
    }

    fun getErrorVisibleData(): LiveData<Boolean> {
        return errorVisible
    }

    fun getPinSetupEnabled(): LiveData<Boolean> {
        return pinSetupEnabled
    }

    fun getLockout(): StateFlow<Boolean> {
        return lockout
    }

    fun getErrorText(): LiveData<String> {
        return errorText
    }

    /**
     * Keys arriving once four digits are held are ignored. For example, the third key sets
     * pinLength to 3 and fills dot3; the fourth fills dot4 and starts verification.
     */
    fun appendPinDigit(key: String) {
        if (pinLength < 4) {
            pinEntry += key
            pinLength++
            pinDotsVisibility.value = View.VISIBLE
            if (pinLength == 1) dot1Icon.value = R.drawable.ic_circle_filled
            if (pinLength == 2) dot2Icon.value = R.drawable.ic_circle_filled
            if (pinLength == 3) dot3Icon.value = R.drawable.ic_circle_filled
            if (pinLength == 4) {
                dot4Icon.value = R.drawable.ic_circle_filled
                startVerification()
            }
        }
    }

    /**
     * Removes the last digit by cutting pinEntry to the new pinLength: "123" becomes "12" and dot3
     * is emptied. The vibration runs even when there is nothing to delete.
     */
    fun deletePinDigit() {
        if (pinEntry != "") {
            pinLength--
            if (pinLength == 0) {
                pinEntry = ""
                pinDotsVisibility.value = View.INVISIBLE
            }
            else pinEntry = pinEntry.substring(0, pinLength)

            // The dot emptied is the one at position pinLength + 1, which is the one filled most
            // recently.
            if (pinLength == 0) dot1Icon.value = R.drawable.ic_circle
            if (pinLength == 1) dot2Icon.value = R.drawable.ic_circle
            if (pinLength == 2) dot3Icon.value = R.drawable.ic_circle
            if (pinLength == 3) dot4Icon.value = R.drawable.ic_circle
        }

        AppUtils2.vibrate()
    }

    fun hidePinPad() {
        pinPadShownState.value = false
    }

    fun showPinPad() {
        pinPadShownState.value = true
    }

    fun showLockout() {
        lockoutState.value = true
    }

    fun hideLockout() {
        lockoutState.value = false
    }

    /**
     * Recomputes status from the stored record, then marks the PIN as saved once that work has
     * finished.
     */
    fun refreshOfflineStatus() {
        viewModelScope.launch {
            checkOfflineStatus()
            pinSaved.postValue(true)
        }
    }

    /**
     * pinSaved stays false while the check runs; errorText carries the "checking" message until a
     * result replaces it.
     */
    private fun startVerification() {
        pinSaved.value = false
        errorText.value = AppUtils2.getFormattedString(R.string.verification_checking_using_saved_details)
        viewModelScope.launch {
            authenticateOfflinePin()
        }
    }

    /**
     * When offline use is allowed, permission is given and the switch is on, the entry is reset
     * and the clear button is shown. Otherwise the saved pin is blanked on the record and the
     * disabled title is shown.
     */
    fun togglePinOffline(isChecked: Boolean){
        viewModelScope.launch {
            Log.d(logTag, "SetPinPad - offlineAllowable:$offlineAllowable permissionFromYou:$permissionFromYou isChecked:$isChecked")
            if(offlineAllowable && permissionFromYou && isChecked){
                pinEntry = ""
                pinLength = 0
                pinLockedOut = true
                clearButtonVisibility.value = View.VISIBLE
                pinSaved.postValue(true)
                pinDotsVisibility.value = View.INVISIBLE
                dot1Icon.value = R.drawable.ic_circle
                dot2Icon.value = R.drawable.ic_circle
                dot3Icon.value = R.drawable.ic_circle
                dot4Icon.value = R.drawable.ic_circle
            } else {
                val u = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(sharedState.currentUserId!!, sharedState.currentSchoolId!!)
                u.pin = ""
                usersCanWorkOfflineRepository.updateUsersCanWorkOffline(u)
                canSaveVisible.value = false
                titleText.value = AppUtils2.getFormattedString(R.string.offline_id_pin_disabled)
                titleColor.value = R.color.tap_dark_grey
            }
        }
    }

    /**
     * When offline use is allowed, it stores the permission choice on the record, blanks the saved
     * pin and then rechecks status, so the title and flags follow the new choice.
     */
    fun onOfflineToggled(isChecked: Boolean) {
        viewModelScope.launch {
            if (!offlineAllowable) {
                permissionVisible.value = false
            } else {
                permissionFromYou = isChecked
                val u = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(
                    sharedState.currentUserId!!,
                    sharedState.currentSchoolId!!
                )
                u.pin = ""
                if (permissionFromYou) u.permissionFromYou = 1
                else {
                    u.permissionFromYou = 0
                    canSaveVisible.value = false
                }
                usersCanWorkOfflineRepository.updateUsersCanWorkOffline(u)
                checkOfflineStatus()
            }
        }
    }

    /**
     * Reads the current user's record, creating a default one when none exists, and posts the
     * derived UI state and the canAuthenticateOffline flag.
     */
    private suspend fun checkOfflineStatus(){
        var pinText: String
        var timeDiff = 0L
        val u = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(sharedState.currentUserId!!, sharedState.currentSchoolId!!)
        // An id of 0 means no record yet; a default row is inserted and the derived fields keep
        // their previous values.
        if (u.id == 0) {
            u.userId = sharedState.currentUserId!!
            u.schoolId = sharedState.currentSchoolId!!
            u.canWorkOffline = 0
            u.permissionFromYou = 0
            u.pin = ""
            u.canSavePINForOfflineUseUntil = ""
            u.isPinBlocked = 0
            usersCanWorkOfflineRepository.insertUsersCanWorkOffline(u)
        } else {
            offlineEnabled = u.canWorkOffline == 1
            permissionFromYou = u.permissionFromYou == 1
            offlineExpiry = u.pin
            canSavePinUntil = u.canSavePINForOfflineUseUntil
            offlineAllowable = canSavePinUntil != ""
            pinExpired = u.isPinBlocked == 3
            // Permission and can-save visibility change only after setup has been enabled, which
            // happens at the end of each check.
            if (pinSetupEnabled.value == true){
                permissionVisible.postValue(permissionFromYou)
                canSaveVisible.postValue(offlineExpiry != "")
            }
            if (offlineAllowable) {
                Log.d(
                    logTag,
                    "canSavePINForOfflineUseUntil: $canSavePinUntil"
                )
                // Replaces the character at index 10, between date and time, with a space so the
                // text fits the space-separated patterns below.
                pinText = canSavePinUntil.substring(0, 10) + " " + canSavePinUntil.substring(11)
                val sdf1 : SimpleDateFormat
                // For "yyyy-MM-dd HH:mm:ss+hh:mm" (25 chars), index 22 is the colon in the offset,
                // so this yields "+hhmm" for the Z pattern. Anything past index 24 is dropped.
                // Strings of 24 chars or fewer are parsed with a general time-zone suffix.
                val myPinText: String = if (pinText.length > 24) {
                    sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ", Locale.ENGLISH)
                    pinText.substring(0, 22) + pinText.substring(23, 25)
                } else {
                    sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:sszzz", Locale.ENGLISH)
                    pinText
                }
                val pinTimeDate: Date = sdf1.parse(myPinText)!!
                val pinTime = pinTimeDate.time
                // The expiry is shown as "dd MMMM yyyy HH:mm" with a leading space for the message
                // argument.
                val sdf1b = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ENGLISH)
                pinText = " " + sdf1b.format(pinTimeDate)
                // A negative difference means the expiry is still ahead. An expiry 1000 ms in the
                // future gives -1000, which selects the "can be used until" text.
                timeDiff = System.currentTimeMillis() - pinTime
                if (timeDiff < 0) { // pin still valid
                    pinStatusText.postValue(
                        AppUtils2.getFormattedString(
                            R.string.offline_pin_can_be_used_until,
                            pinText
                        )
                    )
                } else { // pin has expired
                    pinStatusText.postValue(
                        AppUtils2.getFormattedString(
                            R.string.offline_can_save_pin_until,
                            pinText
                        )
                    )
                }
            } else {
                // With no expiry, the same message is formatted without an argument.
                pinStatusText.postValue(AppUtils2.getFormattedString(R.string.offline_pin_can_be_used_until))
            }
        }
        // The shared canAuthenticateOffline flag follows offlineAllowable, and the setup controls
        // are enabled in both branches.
        if (!offlineAllowable) {
            sharedState.canAuthenticateOffline = false
            pinSetupEnabled.postValue(true)
        } else {
            sharedState.canAuthenticateOffline = true
            showOfflineOption.postValue(true)
            // All five conditions must hold. When no expiry was parsed, timeDiff stays 0, which
            // counts as expired.
            offlineEnabled =
                offlineAllowable && permissionFromYou && offlineExpiry != "" && timeDiff < 0 && !pinExpired
            // The record is read again so the update below writes the row as it now stands,
            // including any row inserted above.
            val u2 = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(
                sharedState.currentUserId!!,
                sharedState.currentSchoolId!!
            )
            if (offlineEnabled) {
                u2.canWorkOffline = 1
                titleText.postValue(AppUtils2.getFormattedString(R.string.offline_id_pin))
                titleColor.postValue(R.color.tap_offline)
            } else {
                u2.canWorkOffline = 0
                titleText.postValue(AppUtils2.getFormattedString(R.string.offline_id_pin_disabled))
                titleColor.postValue(R.color.tap_dark_grey)
            }
            usersCanWorkOfflineRepository.updateUsersCanWorkOffline(u2)
            pinSetupEnabled.postValue(true)
        }
    }

    /**
     * Sends the entered PIN through fetchUsers. The record is read first because both outcomes
     * modify it.
     */
    private suspend fun authenticateOfflinePin(){
        val result = usersCanWorkOfflineRepository.fetchUsers(pinEntry)
        val u = usersCanWorkOfflineRepository.getVisibleUsersCanWorkOffline(sharedState.currentUserId!!, sharedState.currentSchoolId!!)
        if (result.isSuccess) {
            val gsonPretty = Gson()
            // On success the body must be non-null; Gson maps it onto Authentication.
            val auth = gsonPretty.fromJson(result.body!!, Authentication::class.java)
            auth.sessionCookie = sharedState.galleryBrowser
            sharedState.currentSessionToken = auth
            sharedState.searchText = auth.apiKey
            sharedState.currentApiKey = auth.apiUploadKey
            sharedState.canAuthenticateOffline = false
            sharedState.tempImageDir = ""
            // canAuthenticateOffline becomes true only when the response carries an expiry, and
            // tempImageDir receives that expiry or an empty string.
            try {
                sharedState.canAuthenticateOffline = auth.canSavePINForOfflineUseUntil != null
                sharedState.tempImageDir = auth.canSavePINForOfflineUseUntil ?: ""
            } catch (e: JSONException) {
                // do nothing
            }
            // When the response has no expiry, canSavePinUntil keeps the value from the last
            // status check.
            if (sharedState.canAuthenticateOffline) canSavePinUntil = auth.canSavePINForOfflineUseUntil ?: ""
            // The record is deleted and reinserted with the entered pin and the expiry, then
            // updated once more.
            usersCanWorkOfflineRepository.deleteUsersCanWorkOffline(u)
            u.pin = pinEntry
            u.canSavePINForOfflineUseUntil = canSavePinUntil
            usersCanWorkOfflineRepository.insertUsersCanWorkOffline(u)
            val bp1 = auth.maxValue
            val bp2 = auth.minValue
            // Bad-PIN attempt entries are removed using the response's maxValue and minValue.
            usersCanWorkOfflineBadPinAttemptsRepository.deleteUsersCanWorkOffline(bp1, bp2)
            withContext(dispatchers.io()) { clearButtonVisibility.postValue(View.GONE) }
            pinLockedOut = false
            usersCanWorkOfflineRepository.updateUsersCanWorkOffline(u)
            // The status check refreshes the title, colour and status text from the record just
            // written.
            checkOfflineStatus()
        } else {
            // The saved pin is blanked only when the record belongs to the current school.
            if (u.schoolId == sharedState.currentSchoolId!!) {
                // reset pin entry field
                u.pin = ""
                usersCanWorkOfflineRepository.updateUsersCanWorkOffline(u)
            }

            resetPinEntry()
            // On failure the message must be non-null; it replaces the "checking" text.
            errorText.postValue(result.message!!)
        }
    }

    /**
     * Shows the error area and resets both the entry and the dots, so the next digit starts from
     * empty.
     */
    private suspend fun resetPinEntry(){
        withContext(dispatchers.io()) {
            errorVisible.postValue(true)
        }
        // Cleared so the next digit starts a fresh four-digit entry. The dot icons are emptied
        // too.
        pinLength = 0
        pinEntry = ""
        // postValue is used because this runs inside the verification coroutine.
        dot1Icon.postValue(R.drawable.ic_circle)
        dot2Icon.postValue(R.drawable.ic_circle)
        dot3Icon.postValue(R.drawable.ic_circle)
        dot4Icon.postValue(R.drawable.ic_circle)
    }
}
