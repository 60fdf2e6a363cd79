/*
 * Runs an account-options screen that lets the current user lock the app, switch user or school,
 * log out, and manage push, email, password, PIN, fingerprint, offline data, saved email and fault
 * reports. onCreate inflates the layout and a Compose area fed by five state flows. It also
 * registers LiveData observers that copy view-model values into fields such as fingerPinEnabled,
 * offlineEnabled, lastSyncTime and isPasscodeSet and refresh button texts. onResume loads the
 * current user and session token, hides options the user lacks and calls setUpData. The flags
 * isPasscodeSet and offlineEnabled decide both what updateMenuVisibility and updateOfflineUi show
 * and which path the lock and log-out buttons take.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import app.assessment.loadImageWithPlaceholder
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import app.master.SecureActivity
import theme.AppTheme
import app.viewmodel.SessionViewModel
import app.viewmodel.UsersViewModel
import app.viewmodel3.LockScreenViewModel
import app.viewmodel3.UserFeaturesViewModel
import com.weltalia.tapestryandroid.objects.CurrentUser
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every lateinit view below is bound by findViewById in onCreate, so it can be read only after
 * those calls have run.
 */
class UserSettingsActivity : SecureActivity() {
    // User Buttons
    private lateinit var userLock: Button
    private lateinit var switchUser: Button
    private lateinit var switchSchool: Button
    private lateinit var userLogout: Button
    private lateinit var userEnablePush: Button
    private lateinit var userWhatWeNotify: Button
    private lateinit var userChangeEmail: Button
    private lateinit var userChangePassword: Button
    private lateinit var userChangePin: Button

    private lateinit var userSaveEmail: Button
    private lateinit var userEnableOfflineButton: Button
    private lateinit var userFingerPin: Button
    private lateinit var userFingerLogin: Button
    private lateinit var userDeleteLocal: Button
    private lateinit var userReportFault: Button

    private lateinit var userUserName: TextView
    private lateinit var userSchoolName: TextView

    private lateinit var userEnableOffline: ConstraintLayout
    private lateinit var userEnableOfflineText: TextView

    /**
     * Holds the last offline sync timestamp pushed by offLineSyncLive; while it is empty,
     * updateOfflineUi hides the whole offline block.
     */
    private var lastSyncTime = ""

    private lateinit var userSchoolLogo: ImageView

    private var userId = 0
    private var schoolId = 0
    private var hasFingerprint = false

    private var fingerPinEnabled = false
    private var fingerLoginEnabled = false
    private var offlineEnabled = false

    private var offlineDataAvailable = false
    /**
     * Starts as true until lockViewModel.isOnline emits, so the passcode-only options count as
     * available before the first value arrives.
     */
    private var isPasscodeSet = true
    private var valdeLorEnabled = false
    private var isAccidentOnly = false

    private lateinit var user: CurrentUser

    /**
     * Counts timer emissions; it wraps back to 0 at 30, which spaces messaging refreshes to every
     * thirtieth tick.
     */
    private var tickCount = 0

    private lateinit var mainJournalButton: ImageView
    private lateinit var mainJournalLabel: TextView
    private lateinit var mainValdeLorButton: ImageView
    private lateinit var mainValdeLorLabel: TextView
    private lateinit var mainMessagingButton: ImageView
    private lateinit var mainMessagingButtonNotification: View
    private lateinit var mainMessagingLabel: TextView
    private lateinit var mainRegisterButton: ImageView
    private lateinit var mainRegisterLabel: TextView
    private lateinit var mainSettingsButton: ImageView
    private lateinit var mainSettingsLabel: TextView

    private val settingsViewModel: UserFeaturesViewModel by viewModel()

    private val lockViewModel: LockViewModel by viewModel()
    private val sessionViewModel: SessionViewModel by viewModel()

    private val accountViewModel: LockScreenViewModel by viewModel()
    private val messagingViewModel: UsersViewModel by viewModel()

    private val timerViewModel: ElapsedTimeViewModel by viewModel()

    /**
     * Unlike the other view models, which come from Koin's viewModel(), this one comes from the
     * androidx viewModels() delegate.
     */
    private val sessionManager: PreferencesViewModel by viewModels()

    /**
     * On a device whose upper-cased manufacturer contains AMAZON, the enabling screen opens only
     * if pushNotificationsOnAmazonLive is true; otherwise a short message is shown and nothing is
     * started.
     */
    private fun enablePushNotifications() {
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.getDefault())
        if (manufacturer.contains("AMAZON")) {
            if (!settingsViewModel.pushNotificationsOnAmazonLive) {
                val mes = resources.getString(R.string.notifications_amazon)
                AppUtils.showShortMessage(this, mes)
                return
            }
        }
        // Assigning to intent replaces the Activity's own intent, which is what getIntent returns
        // afterwards; the extras of the launching intent are read only in onCreate, before any
        // click handler can run.
        intent = Intent(this, EnablePushNotificationsActivity::class.java)
        startActivity(intent)
    }


    /**
     * Records Main as the current tab, opens the lock screen and finishes this activity so back
     * navigation does not return here.
     */
    private fun openLockScreen() {
        sessionManager.setCurrentTab("Main")
        intent = Intent(this, LockScreenActivity::class.java)
        startActivity(intent)
        this.finish()
    }

    /**
     * For each stored session of the current school, the session is deleted and its cached
     * lock_screen_<schoolId>_<userId>.jpg is deleted if present. A null session list skips the
     * loop.
     */
    private fun logout() {
        sessionManager.setCurrentTab("Main")
        val directory = application.filesDir
        val sessions = sessionViewModel.getSessions(schoolId)
        // Null entries in the list are skipped, and each remaining session is deleted before its
        // lock-screen image file is checked.
        sessions?.filterNotNull()?.forEach {
            sessionViewModel.deleteSessions(it)
            val imgPath = File(directory, "lock_screen_${it.schoolId}_${it.userId}.jpg")
            if (imgPath.exists()) imgPath.delete()
        }

        sessionManager.setFilterChanged(false)

        launchActivity(LoginActivity::class.java) { }
    }

    /**
     * When a passcode is set, each option is shown only if the user's matching flag is exactly
     * true; otherwise all four are hidden together. The offline block is then recomputed because
     * its layout also depends on isPasscodeSet.
     */
    private fun updateMenuVisibility() {
        if (isPasscodeSet) {
            userWhatWeNotify.visibility = View.VISIBLE
            if (user.hasEmail == true) userChangeEmail.visibility = View.VISIBLE
            if (user.hasPassword == true) userChangePassword.visibility = View.VISIBLE
            if (user.canUsePin == true) userChangePin.visibility = View.VISIBLE
        } else {
            userWhatWeNotify.visibility = View.GONE
            userChangeEmail.visibility = View.GONE
            userChangePassword.visibility = View.GONE
            userChangePin.visibility = View.GONE
        }
        updateOfflineUi()
    }

    private fun openSupportRequest() {
        intent = Intent(this, SupportRequestActivity::class.java)
        startActivity(intent)
    }

    private fun openSaveEmail() {
        intent = Intent(this, SaveEmailActivity::class.java)
        startActivity(intent)
    }

    /**
     * Same target as switchUser; only the boolean extra name differs, so LockScreenActivity is
     * told which switch was asked for.
     */
    private fun switchSchool() {
        sessionManager.setCurrentTab("Main")
        intent = Intent(this, LockScreenActivity::class.java)
        intent.putExtra("switchSchool", true)
        startActivity(intent)
        this.finish()
    }

    private fun switchUser() {
        sessionManager.setCurrentTab("Main")
        intent = Intent(this, LockScreenActivity::class.java)
        intent.putExtra("switchUser", true)
        startActivity(intent)
        this.finish()
    }

    private fun openNotificationSettings() {
        if (AppUtils2.instance.isNetworkAvailable()) {
            // The web URL is built from the server URL with api/2 replaced by s, then the school's
            // URL name and the notifications path. A server URL ending in /api/2 therefore becomes
            // /s/<schoolUrlName>/edit-preferences/notifications.
            val apiPath = sessionManager.getServerUrl().replace("api/2", "s")
            val currentSchool = sessionManager.getCurrentSessionToken()
            val schoolName = currentSchool?.schoolUrlName ?: "School not set"
            val webIntent = Intent(this, GenericWebviewActivity::class.java)
            webIntent.putExtra("url", "${apiPath}/${schoolName}/edit-preferences/notifications")
            startActivity(webIntent)

        } else {
            val mes = resources.getString(R.string.no_internet)
            AppUtils.showShortMessage(this, mes)
        }
    }

    private fun openChangeEmail() {
        if (AppUtils2.instance.isNetworkAvailable()) {
            intent = Intent(this, ChangeEmailActivity::class.java)
            startActivity(intent)
        } else {
            val mes = resources.getString(R.string.no_internet)
            AppUtils.showShortMessage(this, mes)
        }
    }

    private fun openChangePassword() {
        if (AppUtils2.instance.isNetworkAvailable()) {
            intent = Intent(this, ChangePasswordActivity::class.java)
            startActivity(intent)
        } else {
            val mes = resources.getString(R.string.no_internet)
            AppUtils.showShortMessage(this, mes)
        }

    }

    private fun openChangePin() {
        if (AppUtils2.instance.isNetworkAvailable()) {
            intent = Intent(this, ChangePinActivity::class.java)
            startActivity(intent)
        } else {
            val mes = resources.getString(R.string.no_internet)
            AppUtils.showShortMessage(this, mes)
        }
    }

    private fun openDeleteLocalData() {
        intent = Intent(this, DeleteLocalDataActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shows the offline block only when offline authentication is possible and a sync time is
     * known. It then picks the button text and the optional status line from offlineEnabled and
     * isPasscodeSet.
     */
    private fun updateOfflineUi() {
        offlineDataAvailable = sessionManager.getCanAuthenticateOffline()
        if (offlineDataAvailable && lastSyncTime.isNotEmpty()) {
            // Replaces the character at index 10, the date/time separator, with a space. The
            // string must therefore have at least 11 characters, with the date in its first 10.
            var d1 = lastSyncTime.substring(0,10) + " " + lastSyncTime.substring(11)
            var dateSourceFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:sszzz", Locale.ENGLISH)
            // With a time and an offset such as +01:00, d1 is 25 characters long. Indices 0 to 21
            // keep the date, the time and +01, index 22 is the colon, and 23 to 24 add 00, giving
            // +0100 for the ZZZZZ pattern. Strings of 23 characters or fewer keep their suffix and
            // are parsed with the zzz pattern.
            if (d1.length > 23) {
                // Drop the colon from the time zone offset
                d1 = d1.substring(0,22) + d1.substring(23,25)
                dateSourceFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ", Locale.ENGLISH)
            }

            // SimpleDateFormat.parse throws ParseException when d1 does not fit the chosen
            // pattern, and that exception is not caught here.
            val date = dateSourceFormat.parse(d1) as Date
            val dateConverter = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.ENGLISH)

            val backendTime = date.time
            val humanDate = " " + dateConverter.format(date)

            val now = System.currentTimeMillis()
            // The difference is in milliseconds; it is negative only when the sync time lies after
            // the device clock's current time.
            val syncDifference = now - backendTime

            // The container is shown and the status line is hidden first, so the line appears only
            // if the branch below sets it.
            userEnableOffline.visibility = View.VISIBLE
            userEnableOfflineText.visibility = View.GONE

            if (offlineEnabled) {
                userEnableOfflineButton.text = resources.getString(R.string.offline_data_update)
                // The sync status line is shown only while no passcode is set. A zero or positive
                // difference shows the last-sync text in the normal colour, and a negative one
                // shows the failed-sync text in red.
                if (!isPasscodeSet) {
                    if (syncDifference >= 0) {
                        userEnableOfflineText.text = AppUtils2.instance.getFormattedString(R.string.offline_last_sync, humanDate)
                        userEnableOfflineText.setTextColor(ContextCompat.getColor(this, R.color.book_results))
                    } else {
                        userEnableOfflineText.text =AppUtils2.instance.getFormattedString(R.string.offline_last_failed_sync, humanDate)
                        userEnableOfflineText.setTextColor(ContextCompat.getColor(this, R.color.red))
                    }
                    userEnableOfflineText.visibility = View.VISIBLE
                }

            } else {
                // When offline mode is off, a set passcode offers the enable action; without a
                // passcode, the whole offline block is hidden again.
                if (isPasscodeSet) {
                    userEnableOfflineButton.text = resources.getString(R.string.offline_user_enable)
                } else {
                    userEnableOffline.visibility = View.GONE
                }
            }
        } else {
            userEnableOffline.visibility = View.GONE

        }
    }

    /**
     * The same toggle pattern serves fingerprint login, fingerprint PIN and offline mode. If the
     * feature is on, the view model's matching update call is made; if it is off, the enabling
     * screen opens only when a network is available.
     */
    private fun enableFingerLogin() {
        if (fingerLoginEnabled) {
            settingsViewModel.updateLoginState()
        } else {
            if (AppUtils2.instance.isNetworkAvailable()) {
                intent = Intent(this, EnableFingerLoginActivity::class.java)
                startActivity(intent)
            } else {
                val mes = resources.getString(R.string.no_internet)
                AppUtils.showShortMessage(this, mes)
            }

        }
    }

    private fun enableFingerPin() {
        if (fingerPinEnabled) {
            settingsViewModel.updateCredentialsState()
        } else {
            if (AppUtils2.instance.isNetworkAvailable()) {
                intent = Intent(this, EnableFingerPINActivity::class.java)
                startActivity(intent)
            } else {
                val mes = resources.getString(R.string.no_internet)
                AppUtils.showShortMessage(this, mes)
            }

        }
    }

    private fun enableOffline() {
        if (offlineEnabled) {
            settingsViewModel.updateWorkOfflineState()
        } else {
            if (AppUtils2.instance.isNetworkAvailable()) {
                intent = Intent(this, EnableOfflineActivity::class.java)
                startActivity(intent)
            } else {
                val mes = resources.getString(R.string.no_internet)
                AppUtils.showShortMessage(this, mes)
            }

        }
    }

    /**
     * Back navigation records Main as the current tab before finishing, just like the journal tab
     * buttons.
     */
    override fun onBackPressed() {
        sessionManager.setCurrentTab("Main")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_settings)

        val composeView = findViewById<ComposeView>(R.id.compose_view)
        // Each collectAsState subscribes to one view-model state flow, so any change to the five
        // flows recomposes SettingsScaffoldContent with the new values and this activity.
        composeView.setContent {
            val workOffline = settingsViewModel.workOfflineState.collectAsState()
            val credentials = settingsViewModel.credentialsState.collectAsState()
            val login = settingsViewModel.loginState.collectAsState()
            val messaging = settingsViewModel.messagingState.collectAsState()
            val register = settingsViewModel.registrationState.collectAsState()
            AppTheme {
                SettingsScaffoldContent(
                    this,
                    workOffline = workOffline.value,
                    credentials = credentials.value,
                    forceLogin = login.value,
                    messaging = messaging.value,
                    register = register.value,
                )
            }
        }
        // Observers tied to this lifecycle receive values only once the activity is at least
        // started. The views they touch are bound by findViewById further down in onCreate, before
        // that point.
        settingsViewModel.credentialsLive.observe(this) {
            fingerPinEnabled = it
            if (!fingerPinEnabled) {
                userFingerPin.text = resources.getString(R.string.user_finger_pin_set)
            } else {
                userFingerPin.text =  resources.getString(R.string.user_finger_pin_reset)
            }
        }
        settingsViewModel.logonLive.observe(this) {
            fingerLoginEnabled = it
            if (!fingerLoginEnabled) {
                userFingerLogin.text = resources.getString(R.string.user_finger_login_set)
            } else {
                userFingerLogin.text =  resources.getString(R.string.user_finger_login_reset)
            }
        }
        settingsViewModel.workOfflineLive.observe(this) {
            offlineEnabled = it
            updateOfflineUi()
        }
        // Only stores the timestamp; the offline text changes on the next updateOfflineUi call,
        // from workOfflineLive, updateMenuVisibility or onResume.
        settingsViewModel.offLineSyncLive.observe(this) {
            lastSyncTime = it
        }
        settingsViewModel.pushNotificationsLive.observe(this) {
            userEnablePush.text = if (it) {
                resources.getString(R.string.push_user_disable)
            } else  {
                resources.getString(R.string.push_user_enable)
            }
        }

        // The user id, the school id and the launching intent's extras must all be present; each
        // !! throws NullPointerException otherwise. Missing boolean keys read as false.
        userId = sessionManager.getCurrentUserId()!!
        schoolId = sessionManager.getCurrentSchoolId()!!
        valdeLorEnabled = intent.extras!!.getBoolean("valdeLorEnabled")
        isAccidentOnly = intent.extras!!.getBoolean("isAccidentOnly")

        // The value emitted by isOnline is stored as isPasscodeSet. It controls which menu items
        // appear, what the lock and log-out buttons do and the offline layout.
        lockViewModel.isOnline.observe(this) { isLocked ->
            isPasscodeSet = isLocked
            updateMenuVisibility()
        }

        // Every emission advances tickCount. On the thirtieth, the counter resets and the
        // messaging data is refetched, but only when messaging access is granted.
        timerViewModel.seconds.observe(this) {
            tickCount += 1
            if (tickCount == 30) {
                tickCount = 0
                if (settingsViewModel.hasMessagingAccess()) {
                    messagingViewModel.fetchData()
                }
            }
            // The flag is cleared before the lock screen starts, so one recorded 401 leads to one
            // launch; this activity is not finished.
            if (sessionManager.getReceived401()) {
                sessionManager.setReceived401(false)
                val intent = Intent(this, LockScreenActivity::class.java)
                startActivity(intent)
            }

        }

        // Shows or hides the messaging notification dot from the state LiveData on every change,
        // independent of the access check made later in onCreate.
        messagingViewModel.getStateData().observe(this) {
            if (it) {
                mainMessagingButtonNotification.visibility = View.VISIBLE
            } else {
                mainMessagingButtonNotification.visibility = View.GONE
            }
        }

        mainJournalButton = findViewById(R.id.main_journal_button)
        mainJournalLabel = findViewById(R.id.main_journal_label)
        mainValdeLorButton = findViewById(R.id.main_care_diary_button)
        mainValdeLorLabel = findViewById(R.id.main_care_diary_label)
        mainMessagingButton = findViewById(R.id.main_messaging_button)
        mainMessagingButtonNotification = findViewById(R.id.main_messaging_button_notification)
        mainMessagingLabel = findViewById(R.id.main_messaging_label)
        mainRegisterButton = findViewById(R.id.main_register_button)
        mainRegisterLabel = findViewById(R.id.main_register_label)
        mainSettingsButton = findViewById(R.id.main_settings_button)
        mainSettingsLabel = findViewById(R.id.main_settings_label)

        userLock = findViewById(R.id.user_lock_button)
        switchUser = findViewById(R.id.switch_user_button)
        switchSchool = findViewById(R.id.switch_school_button)
        userLogout = findViewById(R.id.user_logout_button)
        userEnablePush = findViewById(R.id.user_push_button)
        userWhatWeNotify = findViewById(R.id.user_notification_settings_button)
        userChangeEmail = findViewById(R.id.user_change_email_button)
        userChangePassword = findViewById(R.id.user_change_password_button)
        userChangePin = findViewById(R.id.user_change_pin_button)

        userSaveEmail = findViewById(R.id.save_email_button)
        userEnableOfflineButton = findViewById(R.id.offline_button)
        userFingerPin = findViewById(R.id.finger_pin_button)
        userFingerLogin = findViewById(R.id.finger_login_button)
        userDeleteLocal = findViewById(R.id.delete_data_button)
        userReportFault = findViewById(R.id.report_fault_button)

        userUserName = findViewById(R.id.user_name_text)
        userSchoolName = findViewById(R.id.school_name_text)

        userEnableOffline = findViewById(R.id.offline_layout)
        userEnableOfflineText = findViewById(R.id.offline_text)

        userSchoolLogo = findViewById(R.id.school_logo_image)

        // hasFingerprint becomes true only on API level N or higher, with fingerprint hardware
        // present and at least one fingerprint enrolled; onResume hides both fingerprint buttons
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fingerPrintCompatible = FingerprintManagerCompat.from(this)
            if (fingerPrintCompatible.isHardwareDetected) {
                if (fingerPrintCompatible.hasEnrolledFingerprints()) {
                    hasFingerprint = true
                }
            }
        }

        // Each navigation item stores its tab name in sessionManager and then finishes this
        // activity.
        mainJournalButton.setOnClickListener {
            sessionManager.setCurrentTab("Main")
            finish()
        }
        mainJournalLabel.setOnClickListener {
            sessionManager.setCurrentTab("Main")
            finish()
        }
        mainValdeLorButton.setOnClickListener {
            sessionManager.setCurrentTab("ValdeLor")
            finish()
        }

        if (valdeLorEnabled) {
            mainValdeLorLabel.visibility = View.VISIBLE
            mainValdeLorButton.visibility = View.VISIBLE
        } else {
            mainValdeLorLabel.visibility = View.GONE
            mainValdeLorButton.visibility = View.GONE
        }
        // The accidents-only label replaces the default text; the visibility set just above is
        // unchanged.
        if (isAccidentOnly) {
            mainValdeLorLabel.text = resources.getString(R.string.menu_care_diary_accidents)
        }

        mainValdeLorLabel.setOnClickListener {
            sessionManager.setCurrentTab("ValdeLor")
            finish()
        }

        // Messaging access is read once here, so messaging items hidden at creation stay hidden
        // even if access changes while the screen is open.
        if (settingsViewModel.hasMessagingAccess()) {
            mainMessagingLabel.visibility = View.VISIBLE
            mainMessagingButton.visibility = View.VISIBLE
        } else {
            mainMessagingLabel.visibility = View.GONE
            mainMessagingButton.visibility = View.GONE
            mainMessagingButtonNotification.visibility = View.GONE
        }

        mainMessagingButton.setOnClickListener {
            sessionManager.setCurrentTab("Messaging")
            finish()
        }
        mainMessagingLabel.setOnClickListener {
            sessionManager.setCurrentTab("Messaging")
            finish()
        }
        // registrationLive is read as a plain boolean once at creation, not observed.
        if (settingsViewModel.registrationLive) {
            mainRegisterLabel.visibility = View.VISIBLE
            mainRegisterButton.visibility = View.VISIBLE
        } else {
            mainRegisterLabel.visibility = View.GONE
            mainRegisterButton.visibility = View.GONE
        }

        mainRegisterButton.setOnClickListener {
            sessionManager.setCurrentTab("Register")
            finish()
        }
        mainRegisterLabel.setOnClickListener {
            sessionManager.setCurrentTab("Register")
            finish()
        }
        mainSettingsButton.setOnClickListener {

        }
        mainSettingsLabel.setOnClickListener {
        }

        // Without a passcode and with offline mode off, updateMessagingState is called instead of
        // opening the lock screen directly.
        userLock.setOnClickListener {
            if (!isPasscodeSet && !offlineEnabled) {
                settingsViewModel.updateMessagingState()
            } else {
                openLockScreen()
            }
        }
        // Any value other than 0 from getLockVisibility hides the switch-user button; it is never
        // shown again by this class.
        if (accountViewModel.getLockVisibility() != 0) {
            switchUser.visibility = View.GONE
        }
        switchUser.setOnClickListener {
            switchUser()
        }
        switchSchool.setOnClickListener {
            switchSchool()
        }
        // Only with a passcode set does the button log out directly; otherwise
        // updateRegistrationState is called instead.
        userLogout.setOnClickListener {
            if (isPasscodeSet) {
                logout()
            } else {
                settingsViewModel.updateRegistrationState()
            }
        }
        userEnablePush.setOnClickListener {
            enablePushNotifications()
        }
        userWhatWeNotify.setOnClickListener {
            openNotificationSettings()
        }
        userChangeEmail.setOnClickListener {
            openChangeEmail()
        }
        userChangePassword.setOnClickListener {
            openChangePassword()
        }
        userChangePin.setOnClickListener {
            openChangePin()
        }

        userSaveEmail.setOnClickListener {
            openSaveEmail()
        }
        userEnableOfflineButton.setOnClickListener {
            enableOffline()
        }
        userFingerPin.setOnClickListener {
            enableFingerPin()
        }
        userFingerLogin.setOnClickListener {
            enableFingerLogin()
        }
        userDeleteLocal.setOnClickListener {
            openDeleteLocalData()
        }

        // faultReportingLive is read once, like registrationLive, so the report button keeps the
        // visibility set here for this activity's lifetime.
        if (settingsViewModel.faultReportingLive) {
            userReportFault.visibility = View.VISIBLE
        } else {
            userReportFault.visibility = View.GONE
        }
        userReportFault.setOnClickListener {
            openSupportRequest()
        }

        // Message details are fetched once per creation, and only with messaging access; later
        // refreshes come from the timer's thirtieth tick.
        if (settingsViewModel.hasMessagingAccess()) {
            messagingViewModel.fetchDetails()
        }

    }

    /**
     * Runs on every return to the screen; if no current user is stored, the activity finishes at
     * once and none of the views below are updated.
     */
    override fun onResume() {
        super.onResume()
        val u = sessionManager.getCurrentUserObject()
        if (u == null) {
            finish()
            return
        } else {
            user = u
            userUserName.text = user.name
            // A flag that is not exactly true hides the matching buttons. Fingerprint login needs
            // both an email and a password, so either flag alone hides it. Nothing here re-shows a
            // button; only updateMenuVisibility shows the change buttons again.
            if (user.hasEmail != true) {
                userChangeEmail.visibility = View.GONE
                userSaveEmail.visibility = View.GONE
                userFingerLogin.visibility = View.GONE
                userEnablePush.visibility = View.GONE
            }
            if (user.hasPassword != true) {
                userChangePassword.visibility = View.GONE
                userFingerLogin.visibility = View.GONE
            }
            if (user.canUsePin != true) userChangePin.visibility = View.GONE
        }
        val authentication = sessionManager.getCurrentSessionToken()
        authentication?.schoolLogo?.let { userSchoolLogo.loadImageWithPlaceholder(
            it
        ) }
        userSchoolName.text = authentication?.schoolName ?: "School not set"

        // Called on every resume after the user and school views are filled, so the view model can
        // refresh the values its LiveData observers deliver.
        settingsViewModel.setUpData()

        // Fingerprint buttons are hidden on each resume without usable fingerprint support, after
        // the user-based hiding above.
        if (!hasFingerprint) {
            userFingerLogin.visibility = View.GONE
            userFingerPin.visibility = View.GONE
        }
        updateOfflineUi()
        // A null or empty saved email gives the save label; any stored email gives the reset
        // label.
        val accountEmail = sessionManager.getSavedEmail()
        if (accountEmail.isNullOrEmpty()) {
            userSaveEmail.setText(R.string.account_email_save)
        } else {
            userSaveEmail.setText(R.string.account_email_reset)
        }

    }

    companion object {
        /** The screen's settings view model, for the dialog actions built outside the class. */
        fun getSettings(activity: UserSettingsActivity): UserFeaturesViewModel = activity.settingsViewModel

        /** The lock button's path (the offline lock warning's confirm). */
        fun lockScreen(activity: UserSettingsActivity) = activity.openLockScreen()

        /** The log-out button's path (the offline log-out warning's confirm). */
        fun performLogout(activity: UserSettingsActivity) = activity.logout()
    }
}
