/*
 * Runs the app's startup sequence and chooses the first screen. `initialize` launches one
 * coroutine that migrates the database, clears queued media uploads and rewrites the feature-flag
 * table with fixed values. It then checks the launch bundle and any active notifications to decide
 * whether a lock screen is required, stores device and path details in `AppPreferences`, and sets
 * up notifications. Finally it posts "LockScreenActivity" or "LoginActivity" to one of two
 * LiveData streams, chosen by `lockScreenRequired`. The order matters: `setupNotifications` can
 * set `lockScreenRequired`, so it must finish before the navigation step reads that flag.
 */
package app.viewmodel3

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.FirebaseApp
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.DatabaseManager
import app.assessment.DatabaseMigrator
import app.assessment.DateUtils
import app.model2.FeatureFlag
import app.repository.FeatureFlagsRepository
import app.repository.QueuedMediaUploadRepository
import app.repository.DatabaseRepository
import app.viewmodel.ServiceLocator
import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Authentication
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All dependencies are passed in; `app` defaults to `App.instance`, so callers can leave it out.
 */
class StartupViewModel(
    private val sharedState: AppPreferences,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val generalRepository: DatabaseRepository,
    private val queuedMediaUploadRepository: QueuedMediaUploadRepository,
    private val app: Application = App.instance
) : ViewModel() {

    private val logTag = "javaClass"

    /**
     * Receives the target screen name when no lock screen is required.
     */
    private var _unlockedNavigation = MutableLiveData<String>()
    val unlockedNavigation: LiveData<String>
        get() = _unlockedNavigation

    /**
     * Receives the target screen name when a lock screen is required; observers tell the two cases
     * apart by which stream fires.
     */
    private var _lockedNavigation = MutableLiveData<String>()
    val lockedNavigation: LiveData<String>
        get() = _lockedNavigation

    /**
     * Set to true by a matching launch bundle or by active notifications. Nothing in this class
     * sets it back to false, so a second `initialize` call keeps an earlier true.
     */
    var lockScreenRequired = false

    companion object

    /**
     * Firebase setup and `resetMainState` run before the coroutine starts. Everything after them
     * is asynchronous, so the caller learns the result only through the two LiveData streams.
     */
    @SuppressLint("CheckResult")
    fun initialize(bundle: Bundle?) {
        FirebaseApp.initializeApp(app.applicationContext)
        sharedState.resetMainState()
        viewModelScope.launch {
            // The migration runs first, before any table is cleared or written.
            DatabaseMigrator(sharedState, DatabaseManager(), ServiceLocator(), generalRepository).migrate()
            queuedMediaUploadRepository.clearQueuedMediaUploads()
            // Deleting first means each startup writes the same fixed set of twelve flags into an
            // emptied table, four of them with `enable` = 1.
            featureFlagsRepository.deleteFeatureFlags()

            var featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "OtherPageTypes"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 1
            featureFlag.featureName = "ReferenceMaterial"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 1
            featureFlag.featureName = "Messaging"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 1
            featureFlag.featureName = "Register"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 1
            featureFlag.featureName = "ValdeLorForRelatives"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "EditImages"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "SplitObservations"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "RelativeChildVerification"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "FaultReporting"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "PushNotificationsOnAmazon"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "AccidentBodyMap"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            featureFlag = FeatureFlag()
            featureFlag.enable = 0
            featureFlag.featureName = "BackgroundImagingOnAuthenticationScreens"
            featureFlagsRepository.insertFeatureFlags(featureFlag)

            bundle?.let {
                // Only string extras are copied; keys whose value cannot be read as a string are
                // skipped by the empty catch.
                val bundleHashMap = LinkedHashMap<String, String>()
                for (key in it.keySet()) {
                    try { it.getString(key)?.let { value -> bundleHashMap[key] = value } } catch (_: Exception) {}
                }

                // A missing key becomes 0. For example, extras userId="42" and schoolId="7", with
                // stored school 7 and stored user 42, set `lockScreenRequired` to true. A null or
                // different stored id leaves the flag unchanged.
                val userId = if (bundleHashMap["userId"] != null) bundleHashMap["userId"]!!.toInt() else 0
                val schoolId = if (bundleHashMap["schoolId"] != null) bundleHashMap["schoolId"]!!.toInt() else 0

                val currentSchoolId = sharedState.getCurrentSchoolId()
                if (currentSchoolId != null && currentSchoolId == schoolId) {
                    val currentUserId = sharedState.getCurrentUserId()
                    if (currentUserId != null && currentUserId == userId) {
                        lockScreenRequired = true
                    }
                }
            } ?: Log.d(logTag, "Bundle is null")

            // Inside `run`, the unqualified calls resolve against `AppUtils2` as the receiver, so
            // `packageName` here is `AppUtils2`'s value, stored as the session token.
            AppUtils2.run {
                sharedState.setUserAgent(getSystemInfo())
                sharedState.setSessionToken(packageName)
                sharedState.setTempVideoDir(getFilesPath(app.applicationContext))
                sharedState.setCachedPath(getFilesDirectoryPath(app.applicationContext))
            }

            setupNotifications()

            // LiveData `value` must be set on the main thread. The same two screen names go to
            // either stream, for example a valid session with a lock required posts
            // "LockScreenActivity" to `lockedNavigation`.
            withContext(Dispatchers.Main) {
                if (lockScreenRequired) {
                    if (isSessionValid()) {
                        _lockedNavigation.value = "LockScreenActivity"
                    } else {
                        _lockedNavigation.value = "LoginActivity"
                    }
                } else {
                    if (isSessionValid()) {
                        _unlockedNavigation.value = "LockScreenActivity"
                    } else {
                        _unlockedNavigation.value = "LoginActivity"
                    }
                }
            }
        }
    }

    private fun isSessionValid(): Boolean {
        val auth = sharedState.getCurrentSessionToken()
        // Valid only when user, school and session token are all set, the API key has not expired,
        // and getFilterChanged() is true.
        return sharedState.getCurrentUserId() != null &&
                sharedState.getCurrentSchoolId() != null &&
                sharedState.getSessionToken() != null &&
                auth != null &&
                !isAuthenticationExpired(auth) &&
                sharedState.getFilterChanged()
    }

    /**
     * Returns true when `apiKey` or `apiKeyExpires` is null, when the date does not parse, or when
     * the expiry is before now. An expiry equal to the current millisecond still counts as valid
     * because the check uses >=.
     */
    private fun isAuthenticationExpired(authentication: Authentication): Boolean {
        return if (authentication.apiKey != null && authentication.apiKeyExpires != null) {
            val expiresDate = DateUtils.parseDate(authentication.apiKeyExpires)
            !(expiresDate != null && expiresDate.time >= System.currentTimeMillis())
        } else {
            true
        }
    }

    private fun setupNotifications() {
        val notificationBuilder =
            NotificationCompat.Builder(app.applicationContext, "tapestry")
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()

        val notificationManager =
            app.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // `activeNotifications` is available only from API 23. Any notification still showing at
        // launch forces the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNotifications = notificationManager.activeNotifications

            if (activeNotifications.isNotEmpty()) {
                lockScreenRequired = true
            }
        }

        // Cancelling comes after the check above, so existing notifications are counted before
        // they are cleared.
        notificationManager.cancelAll()

        // The messaging token is fetched only on non-Amazon devices. It is stored from a listener,
        // so it may arrive after navigation has been posted, and a null token is stored as an
        // empty string.
        if (!Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("AMAZON")) {
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                sharedState.setMessagingUrl(token ?: "")
            }
        }

        // Notification channels exist only from API 26. The channel id, name and description all
        // come from string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = app.applicationContext.getString(R.string.channel_name)
            val channelDescription = app.applicationContext.getString(R.string.channel_description)

            val channel = NotificationChannel(
                app.applicationContext.getString(R.string.channel_id),
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = channelDescription

            // This lookup shadows the outer `notificationManager` and returns the same system
            // service.
            val notificationManager =
                app.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
