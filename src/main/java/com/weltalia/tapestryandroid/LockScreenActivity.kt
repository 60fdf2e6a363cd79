/*
 * Runs the PIN lock screen. Digits come in through the number-pad touch handler or from a
 * successful biometric prompt, and both go to the view model through onPinDigit; the view model's
 * entered-digit count then fills the PIN circles and its authentication state drives navigation.
 * Several pieces of state are shared: isPinBusy blocks input once four digits are in, errorText
 * feeds the message area and the alert, and blockTimeRemaining plus a once-a-second Timer switch
 * between the pad and a lockout countdown while offline. onCreate must bind the views in the order
 * shown, because later bind methods use views that earlier ones assign.
 */
package com.weltalia.tapestryandroid

import app.ui.adapters.SchoolAdapter
import app.ui.adapters.UserAdapter2
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.master.SecureActivity
import com.weltalia.tapestryandroid.objects.LockScreenMessages
import com.weltalia.tapestryandroid.objects.OtherUser
import app.binding.ContentBinding
import errors.TooManyPinAttemptsException
import errors.toUiText
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import runmode.RunMode
import app.viewmodel3.LockScreenViewModel
import app.model2.Session
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import theme.AppTheme
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import utils.CryptographyManager
import app.assessment.UrlLinkMovementMethod
import app.assessment.loadImageWithPlaceholder
import app.di.LockViewModel
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The annotation turns off the click-accessibility lint check for the whole class; handlePinTouch
 * still calls performClick when a finger lifts.
 */
@SuppressLint("ClickableViewAccessibility")
class LockScreenActivity : SecureActivity(), View.OnTouchListener {
    /**
     * Set true when the fourth digit is entered and cleared by resetPinState, shakePinCircles and
     * onResume. While it is true, digit touches, delete, logout, the staff list and school
     * switching are all ignored.
     */
    private var isPinBusy: Boolean = false

    private lateinit var swoosh: ImageView

    private lateinit var switchSchoolView: ConstraintLayout
    private lateinit var switchSchoolList: RecyclerView

    private lateinit var lockScreenLayout: ConstraintLayout
    private lateinit var lockSwitchUserButton: Button

    private lateinit var showStaffListButton: ImageView
    private lateinit var showStaffListOtherButton: TextView

    private lateinit var staffListWrapper: ConstraintLayout
    private lateinit var staffListSearchText: EditText
    private lateinit var staffList: RecyclerView
    private lateinit var lockSchoolLogo: ImageView
    private lateinit var lockSchoolText: TextView
    private lateinit var lockUserLogo: ImageView
    private lateinit var lockEnterPinText: TextView
    private lateinit var deleteButton: TextView

    /**
     * Holds four circles in order; circle i is drawn filled while the entered digit count is
     * greater than i.
     */
    private lateinit var pinCircles: List<FrameLayout>
    /**
     * The list is ordered so that each button's index equals its digit, and bindPinPad sends
     * index.toString() as the digit.
     */
    private lateinit var numberPad: List<TextView>
    private lateinit var pinPadView: LinearLayout
    private lateinit var blockTimerView: ConstraintLayout
    private lateinit var blockTimerText: TextView
    private lateinit var lockWebMessageView: LinearLayout

    private lateinit var gestureDetector: GestureDetector

    /**
     * Nullable and reassignable so that onSessionClicked can build a new prompt after switching
     * sessions.
     */
    private var biometricPrompt: BiometricPrompt? = null

    /**
     * Resolved through Koin with an empty parameter list; in this class it is only used to observe
     * isOnline.
     */
    private val lockViewModel: LockViewModel by viewModel { parametersOf() }

    private val lockScreenViewModel: LockScreenViewModel by viewModel()

    private val appPreferences = AppPreferences()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the app as PIN-locked before anything else; the flag is only cleared when a
        // Pending state arrives.
        appPreferences.setIsPinLocked(true)
        // Read once here, and decides whether Pending launches the next screen or only finishes.
        isRootIntent = isRootIntentExtra()

        val binding = DataBindingUtil.setContentView<ContentBinding>(this, R.layout.content)
        binding.viewModel = lockScreenViewModel
        binding.lifecycleOwner = this
        // The Compose overlay collects five view model flows and passes them positionally to
        // LockScreenScaffoldContent, so each emission recomposes the overlay.
        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            val logoutDialogVisible by lockScreenViewModel.pinCheckingFlow.collectAsState()
            val exitDialogVisible by lockScreenViewModel.timeoutFlow.collectAsState()
            val errorDialogVisible by lockScreenViewModel.sessionFlow.collectAsState()
            val networkDialogVisible by lockScreenViewModel.biometricFlow.collectAsState()
            val loadingVisible by lockScreenViewModel.unlockingFlow.collectAsState()
            AppTheme {
                LockScreenScaffoldContent(
                    this@LockScreenActivity,
                    logoutDialogVisible,
                    exitDialogVisible,
                    errorDialogVisible,
                    networkDialogVisible,
                    loadingVisible
                )
            }
        }

        swoosh = findViewById(R.id.swoosh)

        lockScreenLayout = findViewById(R.id.lockScreenLayout)

        // When the stored session token does not equal AppUtils2.packageName, the current user is
        // cleared and LoginActivity starts in a fresh task. onCreate has no return here, so the
        // rest of it still runs.
        if (appPreferences.getSessionToken() != AppUtils2.packageName) {
            appPreferences.setCurrentUserObject(null)
            launchActivity(LoginActivity::class.java) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
        // The snackBar text must be in errorText before bindSchoolMessages runs, because that
        // method decides at bind time whether to show this text or observe server messages.
        if (intent.hasExtra("snackBar")) {
            errorText = intent.getStringExtra("snackBar")!!
        }

        // The order matters: bindSchoolLogoAndText assigns lockUserLogo and lockEnterPinText,
        // which bindStaffList then gives click listeners. Reading either one before assignment
        // throws UninitializedPropertyAccessException.
        bindSchoolLogoAndText()
        bindSchoolMessages()
        bindPinPad()
        bindStaffList()
        bindSwitchUser()
        bindLogoutButton()

        // These extras are handled after every bind method, because openStaffListPanel and
        // showSwitchSchool use views assigned by bindStaffList and bindSwitchUser.
        if (intent.hasExtra("switchUser")) {
            openStaffListPanel()
        }
        if (intent.hasExtra("switchSchool")) {
            // Setting this flag stops onResume from hiding the switch panel that is opened here.
            openedForSwitchSchool = true
            showSwitchSchool()
        }

        lockScreenViewModel.uiStateLiveData.observe(this) {
            onAuthStateChanged(it)
        }

        // Null or empty status messages are skipped.
        lockScreenViewModel.statusMessage.observe(this) {
            if (!it.isNullOrEmpty()) {
                AppUtils.showLongMessage(this, it)
            }
        }

        // A non-empty PIN checking message becomes errorText, and the lock screen is refreshed so
        // that it shows the message.
        lockScreenViewModel.pinCheckingMessage.observe(this) {
            if (!it.isNullOrEmpty()) {
                errorText = it
                lockScreenViewModel.refreshLockScreen()
            }
        }

        // Only a change in online state is handled. When offline with a last-authenticate
        // timestamp of 0, the no-cached-data message is shown. When offline with an invalid
        // session, the expired-session text goes to errorText instead.
        lockViewModel.isOnline.observe(this) { networkState ->
            if (networkAvailable != networkState) {
                networkAvailable = networkState
                if (!networkAvailable && appPreferences.getLastAuthenticateTimestamp() == 0L) {
                    lockScreenViewModel.setErrorMessage(AppUtils2.getFormattedString(R.string.no_cached_data))
                    AppUtils.showLongMessage(this, AppUtils2.getFormattedString(R.string.no_cached_data))
                } else if (!networkAvailable && !lockScreenViewModel.isSessionValid()) {
                    errorText = resources.getString(R.string.expired_user_session)
                    lockScreenViewModel.refreshLockScreen()
                }
            }
        }

        setRunMode(RunMode.NONE)
        // Tapping the bottom layout closes the staff list panel.
        binding.bottomLayout.setOnClickListener {
            hidePinPad()
        }

        // The prompt is built here so that startBiometricAuth in onResume has one to call.
        biometricPrompt = createBiometricPrompt()
        if (lockScreenViewModel.isTabletLayout()) {
            animateSwoosh()
        } else {
            swoosh.visibility = View.GONE
        }
    }

    private var isRootIntent = false

    private var openedForSwitchSchool = false

    private fun isRootIntentExtra() = intent.getBooleanExtra("isRootIntent", false)

    /**
     * The block timer is cancelled here, and onResume builds a fresh one. Setting isPaused makes
     * onAuthStateChanged drop every state except LoggedOut until resume clears the flag.
     */
    override fun onPause() {
        blockTimer.cancel()
        isPaused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // When offline authentication is not allowed, logout is requested before the PIN state is
        // reset.
        if (!appPreferences.getCanAuthenticateOffline()) {
            lockScreenViewModel.logout()
        }
        // Resets the entry state between showing and hiding the unlocking indicator. Digits are
        // cleared, isPinBusy is released, every button loses its highlight and all four circles
        // are emptied.
        lockScreenViewModel.showUnlocking()
        lockScreenViewModel.setPinEntryState()
        lockScreenViewModel.clearPinEntry()
        isPinBusy = false

        for (button in numberPad) {
            setButtonStyle(button, R.drawable.number_button_bg, R.color.number_pad_num)
        }

        for (circle in pinCircles) {
            circle.setBackgroundResource(R.drawable.pin_circle_unfilled)
        }

        // Unless the activity was opened for switching school, any open switch panel is closed on
        // resume.
        if (!openedForSwitchSchool) {
            hideSwitchSchool()
            openedForSwitchSchool = false
        }

        lockScreenViewModel.hideUnlocking()

        // The biometric prompt is offered again on every resume.
        startBiometricAuth()

        // This one-shot Timer clears isPaused on its own thread 500 ms after resume and then
        // cancels itself. Authentication states that arrive in that window, other than LoggedOut,
        // are ignored.
        val pauseTimer = Timer()
        pauseTimer.schedule(object : TimerTask() {
            override fun run() {
                isPaused = false
                pauseTimer.cancel()
            }
        }, 500)

        // Network state is read directly here instead of waiting for the isOnline observer.
        networkAvailable = AppUtils2.isNetworkAvailable()
        if (!networkAvailable && appPreferences.getLastAuthenticateTimestamp() == 0L) {
            lockScreenViewModel.setErrorMessage(AppUtils2.getFormattedString(R.string.no_cached_data))
            AppUtils.showLongMessage(this, AppUtils2.getFormattedString(R.string.no_cached_data))
        }

        // An active lockout with no recorded authentication timestamp also shows the
        // no-cached-data message.
        if (blockTimeRemaining > 0 && appPreferences.getLastAuthenticateTimestamp() == 0L) {
            lockScreenViewModel.setErrorMessage(AppUtils2.getFormattedString(R.string.no_cached_data))
            AppUtils.showLongMessage(this, AppUtils2.getFormattedString(R.string.no_cached_data))
        }

        if (!networkAvailable && !lockScreenViewModel.isSessionValid()) {
            errorText = resources.getString(R.string.expired_user_session)
            lockScreenViewModel.refreshLockScreen()
        }

        // Must run after onPause has cancelled the previous timer; startBlockTimer replaces the
        // field with a new Timer.
        startBlockTimer()
    }

    /**
     * LoggedOut always clears the task and opens LoginActivity. Every other state is handled only
     * while isPaused is false.
     */
    private fun onAuthStateChanged(state: AuthenticationState) {
        if (state is AuthenticationState.LoggedOut) {
            launchActivity(LoginActivity::class.java) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
        if (!isPaused) {
            // The error is passed as the snackBar extra, and unlike LoggedOut the task is not
            // cleared.
            if (state is AuthenticationState.LogoutWithError) {
                launchActivity(LoginActivity::class.java) {
                    it.putExtra("snackBar", state.error)
                }
            } else if (state is AuthenticationState.SessionCreatedOffline) {
                lockScreenViewModel.clearPinEntry()
                resetPinState()
            } else if (state is AuthenticationState.SessionCreated) {
                lockScreenViewModel.retryLogin()
            } else if (state is AuthenticationState.AuthenticationError) {
                lockScreenViewModel.clearPinEntry()
                val uiText = state.error.toUiText()
                errorText = uiText.asString(resources)
                if (errorText.isNotEmpty()) {
                    lockScreenViewModel.refreshLockScreen()
                }
                shakePinCircles()
                if (state.error is TooManyPinAttemptsException) {
                    blockTimeRemaining = lockScreenViewModel
                        .getLockoutSeconds(lockScreenViewModel.getOrganisationId() ?: 0, lockScreenViewModel.getUserId() ?: 0)
                }
            } else if (state is AuthenticationState.Pending) {
                lockWebMessageView.visibility = View.GONE
                lockScreenViewModel.clearPinEntry()
                updatePinCircles(0)
                GlobalScope.launch {
                    appPreferences.setIsPinLocked(false)
                    if (isRootIntent) {
                        val user = appPreferences.getCurrentUserObject()!!
                        if (user.childrenToVerify == true) {
                            if (isLaunchedFromNotification()) {
                                launchActivity(ChildVerificationActivity::class.java) {
                                    it.putExtra("launchedFromNotification", true)
                                }
                            } else {
                                launchActivity(ChildVerificationActivity::class.java)
                            }
                        } else if (isLaunchedFromNotification()) {
                            launchActivity(MainActivity::class.java) {
                                it.putExtra("launchedFromNotification", true)
                            }
                        } else {
                            launchActivity(MainActivity::class.java)
                        }
                    } else if (lockScreenViewModel.hasUserChanged()) {
                        appPreferences.setCurrentTab("Main")
                        val user = appPreferences.getCurrentUserObject()!!
                        if (user.childrenToVerify == true) {
                            launchActivity(ChildVerificationActivity::class.java)
                        } else {
                            launchActivity(MainActivity::class.java)
                        }
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The no-cached-data warning does not stop the digit, which is still passed on. Clearing
     * isPaused ensures that the state this digit causes is not dropped. A biometric success passes
     * the whole saved PIN through here as one string.
     */
    private fun onPinDigit(pin: String) {
        networkAvailable = AppUtils2.isNetworkAvailable()
        if (!networkAvailable && appPreferences.getLastAuthenticateTimestamp() == 0L) {
            lockScreenViewModel.setErrorMessage(AppUtils2.getFormattedString(R.string.no_cached_data))
            AppUtils.showLongMessage(this, AppUtils2.getFormattedString(R.string.no_cached_data))
        }
        isPaused = false
        lockScreenViewModel.addPinDigit(pin)
    }

    /**
     * Delete is ignored while four digits are pending. Each accepted delete vibrates.
     */
    private fun onDeleteButton() {
        if (!isPinBusy) {
            lockScreenViewModel.deletePinDigit()
            AppUtils2.vibrate()
        }
    }

    private val logTag = "javaClass"

    /**
     * The callbacks run on the main executor. Error code 10 resets the PIN state, and other errors
     * are only logged. A failed attempt shows a message and resets. Success feeds the saved PIN
     * through onPinDigit as if it were typed, or an empty string when none is saved.
     */
    private fun createBiometricPrompt(): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.d(logTag, "$errorCode :: $errString")
                if (errorCode == 10) {
                    resetPinState()
                }
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(logTag, "Authentication failed for an unknown reason")
                val failedAuth = resources.getString(R.string.fingerprint_failed)
                AppUtils.showLongMessage(this@LockScreenActivity, failedAuth)
                resetPinState()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.d(logTag, "Authentication was successful")
                resetPinState()
                onPinDigit(lockScreenViewModel.getSavedPin() ?: "")
            }
        }
        return BiometricPrompt(this, executor, callback)
    }

    /**
     * Releases the input lock, clears the secure flags from SecureActivity and puts the view model
     * back into PIN entry. Biometric results, user selection, school switching and the end of a
     * shake all call it.
     */
    private fun resetPinState() {
        isPinBusy = false
        clearSecureFlags()
        lockScreenViewModel.setPinEntryState()
    }

    private var isStaffListVisible = false

    /**
     * Every touch listener returns true, so it consumes every event even while busy and no default
     * click handling runs. The lockout seconds are loaded once here for the current organisation
     * and user.
     */
    private fun bindPinPad() {
        pinPadView = findViewById(R.id.pinPadView)
        blockTimerView = findViewById(R.id.blockTimerView)
        blockTimerText = findViewById(R.id.blockTimerText)
        deleteButton = findViewById(R.id.clearButton)

        pinCircles = listOf(
            findViewById(R.id.pinCircle1),
            findViewById(R.id.pinCircle2),
            findViewById(R.id.pinCircle3),
            findViewById(R.id.pinCircle4)
        )
        numberPad = listOf(
            findViewById(R.id.button0), findViewById(R.id.button1),
            findViewById(R.id.button2), findViewById(R.id.button3),
            findViewById(R.id.button4), findViewById(R.id.button5),
            findViewById(R.id.button6), findViewById(R.id.button7),
            findViewById(R.id.button8), findViewById(R.id.button9)
        )

        deleteButton.setOnClickListener { onDeleteButton() }

        for ((index, button) in numberPad.withIndex()) {
            setButtonStyle(button, R.drawable.number_button_bg, R.color.number_pad_num)
            button.setOnTouchListener { _, event ->
                if (!isPinBusy) {
                    handlePinTouch(event, button, index.toString())
                }
                true
            }
        }

        blockTimeRemaining = lockScreenViewModel
            .getLockoutSeconds(lockScreenViewModel.getOrganisationId() ?: 0, lockScreenViewModel.getUserId() ?: 0)

        // Each digit count the view model emits redraws the circles and may set isPinBusy.
        lockScreenViewModel.enteredDigitCount.observe(this) {
            updatePinCircles(it)
        }
    }

    /**
     * Holds the lowercased query. searchStaff writes it, refreshStaffList sends it, and the
     * results observer reads it to tell an empty search from an empty account list.
     */
    private var searchText: String = ""

    /**
     * The query is lowercased with the default locale, and the work runs in a GlobalScope
     * coroutine, so refreshStaffList is called off the main thread. MakeUITestsWait start and stop
     * calls bracket the work.
     */
    private fun searchStaff(query: String) {
        Log.d("StartWaiting", "LockScreen 193")
        MakeUITestsWait.startWaiting()
        GlobalScope.launch {
            searchText = query.lowercase(Locale.getDefault())
            refreshStaffList()
            Log.d("StopWaiting", "LockScreen 190")
            MakeUITestsWait.stopWaiting()
        }
    }

    /**
     * The !! calls throw when no current school id or user id is stored.
     */
    private fun refreshStaffList() {
        lockScreenViewModel.searchUsers(searchText, appPreferences.getCurrentSchoolId()!!, appPreferences.getCurrentUserId()!!)
    }

    /**
     * Called from onCreate and again on each selected-user-name emission, so each call reads the
     * views again and attaches its listeners and observer again.
     */
    private fun bindStaffList() {
        staffListWrapper = findViewById(R.id.staffListWrapper)
        staffListSearchText = findViewById(R.id.searchText)
        showStaffListButton = findViewById(R.id.showStaffListButton)
        showStaffListOtherButton = findViewById(R.id.showStaffListOtherButton)

        // The view model's lock visibility value controls both staff list buttons.
        showStaffListButton.visibility = lockScreenViewModel.getLockVisibility()
        showStaffListOtherButton.visibility = lockScreenViewModel.getLockVisibility()

        staffList = findViewById(R.id.staffList)
        staffList.setHasFixedSize(true)
        staffList.layoutManager = LinearLayoutManager(this)

        staffListSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(query: Editable) {
                searchStaff(query.toString())
            }

            override fun beforeTextChanged(query: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(query: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // The search action clears the secure flags, and returning false lets the default editor
        // handling continue.
        staffListSearchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearSecureFlags()
            }
            false
        }

        showStaffListButton.setOnClickListener {
            openStaffListPanel()
        }

        showStaffListOtherButton.setOnClickListener {
            openStaffListPanel()
        }

        lockUserLogo.setOnClickListener {
            openStaffListPanel()
        }

        lockEnterPinText.setOnClickListener {
            openStaffListPanel()
        }

        // An empty result with an empty query means that no accounts are available, so
        // no_login_access is shown as a toast and as the error message. An empty result with a
        // non-empty query takes the else branch and installs an empty adapter, which clears the
        // list.
        lockScreenViewModel.searchResultsLiveData.observe(this) { users ->
            if (users.isEmpty() && searchText.isEmpty()) {
                val noLoginAccess = resources.getString(R.string.no_login_access)
                AppUtils.showLongMessage(this, noLoginAccess)
                lockScreenViewModel.setErrorMessage(resources.getString(R.string.no_login_access))
            } else {
                staffList.adapter = UserAdapter2(users) { onOtherUserSelected(it) }
            }
        }
    }

    /**
     * The user is selected first so that getOrganisationId and getUserId refer to the new user
     * when the lockout seconds are read. Calling refreshBlockTimer right away shows or hides the
     * countdown without waiting for the next tick.
     */
    internal fun onOtherUserSelected(otherUser: OtherUser) {
        lockScreenViewModel.selectOtherUser(otherUser)
        resetPinState()
        staffListWrapper.visibility = View.GONE
        isStaffListVisible = false
        blockTimeRemaining = lockScreenViewModel
            .getLockoutSeconds(lockScreenViewModel.getOrganisationId() ?: 0, lockScreenViewModel.getUserId() ?: 0)
        refreshBlockTimer()
        if (lockScreenViewModel.loadLoginAccounts().isNotEmpty()) {
            lockSwitchUserButton.visibility = View.VISIBLE
        }
    }

    /**
     * isPaused starts true, so states that arrive before the first onResume timer fires are
     * ignored. isBlockTimerShowing records which of the pad and the countdown is visible.
     */
    private var isPaused = true
    private var isBlockTimerShowing = false

    /**
     * Lockout seconds still remaining, where 0 means no lockout. The timer field is replaced on
     * every startBlockTimer call, because a cancelled Timer cannot schedule again.
     */
    private var blockTimeRemaining = 0
    private var blockTimer = Timer()

    /**
     * The initial delay of 0 makes the first refresh run at once instead of one second after
     * resume.
     */
    private fun startBlockTimer() {
        // Ticks every 1000 ms on the Timer thread, and each tick is run on the main thread.
        blockTimer = Timer()
        blockTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread { refreshBlockTimer() }
            }
        }, 0, 1000)
    }

    /**
     * The countdown is shown only while offline; online, an active lockout keeps the pad visible.
     * The displayed value is the one read on the previous tick, and the seconds are then read
     * again from the view model. For example, 125 shows "2:05", and a fresh value of 0 brings back
     * the pad.
     */
    private fun refreshBlockTimer() {
        if (blockTimeRemaining > 0) {
            networkAvailable = AppUtils2.isNetworkAvailable()
            if (!networkAvailable) {
                if (!isBlockTimerShowing) {
                    showBlockTimerView()
                }
                val minutes = blockTimeRemaining / 60
                val seconds = blockTimeRemaining % 60
                showProgressRemaining(seconds, minutes)
            } else {
                if (isBlockTimerShowing) {
                    showPinPad()
                }
            }
            blockTimeRemaining = lockScreenViewModel
                .getLockoutSeconds(lockScreenViewModel.getOrganisationId() ?: 0, lockScreenViewModel.getUserId() ?: 0)
            if (blockTimeRemaining == 0) {
                showPinPad()
            }
        } else if (isBlockTimerShowing) {
            showPinPad()
        }
    }

    /**
     * Starts true. The isOnline observer, onResume, onPinDigit and refreshBlockTimer update it,
     * and it decides logout and link behaviour.
     */
    private var networkAvailable = true

    /**
     * Seconds below ten get a leading zero. For example, 65 total gives minutes 1 and seconds 5,
     * which shows "1:05", and 600 gives "10:00". Note that the parameters are seconds first, then
     * minutes.
     */
    private fun showProgressRemaining(seconds: Int, minutes: Int) {
        runOnUiThread {
            if (seconds < 10) {
                blockTimerText.text = "$minutes:0$seconds"
            } else {
                blockTimerText.text = "$minutes:$seconds"
            }
        }
    }

    /**
     * When this is called from the main thread, as refreshBlockTimer is, runOnUiThread runs the
     * block at once, so isBlockTimerShowing is updated before the caller continues.
     */
    private fun showBlockTimerView() {
        runOnUiThread {
            pinPadView.visibility = View.GONE
            blockTimerView.visibility = View.VISIBLE
            isBlockTimerShowing = true
        }
    }

    private fun showPinPad() {
        runOnUiThread {
            pinPadView.visibility = View.VISIBLE
            blockTimerView.visibility = View.GONE
            isBlockTimerShowing = false
        }
    }

    /**
     * A non-empty errorText at bind time is shown as the only message, with an empty first field,
     * and no observer is registered. Otherwise server messages are observed, and null values are
     * skipped.
     */
    private fun bindSchoolMessages() {
        lockWebMessageView = findViewById(R.id.webMessageContainer)

        if (errorText.isNotEmpty()) {
            renderWebMessages(LockScreenMessages("", listOf(errorText)))
        } else {
            lockScreenViewModel.lockScreenMessagesLiveData.observe(this) { messages ->
                if (messages != null) {
                    renderWebMessages(messages)
                }
            }
        }
    }

    private fun renderWebMessages(lockScreenMessages: LockScreenMessages) {
        // Views are cleared before rebuilding. An exception skips only that message.
        lockWebMessageView.removeAllViews()
        lockScreenMessages.messages.forEach {
            try {
                lockWebMessageView.addView(createMessageView(it))
            } catch (e: Exception) {
                // Messages that fail to render are skipped
            }
        }
    }

    private fun createMessageView(data: String): TextView {
        val tv = TextView(this)
        tv.gravity = Gravity.CENTER
        tv.setTextColor(ContextCompat.getColor(this, R.color.white))
        tv.textSize = 16F
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 5, 0, 0)
        tv.layoutParams = layoutParams

        val parsed = AppUtils2.toHtmlParagraphs(data.replace("http:", "https:"))

        tv.text = parsed
        tv.movementMethod = object : UrlLinkMovementMethod() {
            override fun onUrlClicked(url: String) {
                openLoginHelp(url)
            }
        }
        return tv
    }

    /**
     * Shared error text. It is set from the snackBar extra, PIN checking messages, authentication
     * errors and network problems, and it is read by bindSchoolMessages and alertTitle.
     */
    private var errorText = ""

    /**
     * A null or blank URL does nothing. Online, the URL opens in GenericWebviewActivity. Offline,
     * no_network becomes errorText and the lock screen refreshes instead.
     */
    private fun openLoginHelp(url: String?) {
        url?.let {
            if (it.isNotBlank()) {
                if (networkAvailable) {
                    val intent = Intent(this, GenericWebviewActivity::class.java)
                    intent.putExtra("url", url)
                    startActivity(intent)
                } else {
                    errorText = resources.getString(R.string.no_network)
                    lockScreenViewModel.refreshLockScreen()
                }
            }
        }
    }

    /**
     * The button is ignored while busy. Online, it logs out; offline, it calls showBiometric
     * instead.
     */
    private fun bindLogoutButton() {
        findViewById<TextView>(R.id.lockLogoutButton).setOnClickListener {
            if (!isPinBusy) {
                if (networkAvailable) {
                    lockScreenViewModel.logout()
                } else {
                    lockScreenViewModel.showBiometric()
                }
            }
        }
    }

    /**
     * Each account with schoolId above 0 has its session JSON parsed and a userName added;
     * JSONObject throws if sessionObject is not valid JSON. An empty name blanks sessionObject,
     * which the filter then drops. For example, of two such accounts where one has no name, only
     * one row is shown. Accounts with schoolId 0 or less pass through untouched.
     */
    private fun showSwitchSchool() {
        if (!isPinBusy) {
            resetPinState()

            val sessionsList = lockScreenViewModel.loadLoginAccounts()

            for (item in sessionsList) {
                if (item.schoolId > 0) {
                    val sessionObj = JSONObject(item.sessionObject)
                    val userName = lockScreenViewModel.fetchUserName(item.schoolId, item.userId)
                    if (userName.isNotEmpty()) {
                        sessionObj.put("userName", userName)
                        item.sessionObject = sessionObj.toString()
                    } else {
                        item.sessionObject = ""
                    }
                }
            }

            val emptySessions = sessionsList.filter { it.sessionObject.isNotEmpty() }

            // The adapter's callback casts each clicked item to Session before handling it.
            switchSchoolList.adapter = SchoolAdapter(
                emptySessions
            ) { onSessionClicked(it as Session) }

            switchSchoolView.visibility = View.VISIBLE
        }
    }

    /**
     * The switch button is hidden when no login accounts are stored.
     */
    private fun bindSwitchUser() {
        lockSwitchUserButton = findViewById(R.id.lockSwitchUserButton)
        lockSwitchUserButton.setOnClickListener {
            onSwitchUserClicked()
        }

        switchSchoolView = findViewById(R.id.switchSchoolView)
        switchSchoolList = findViewById(R.id.switchSchoolList)

        switchSchoolList.setHasFixedSize(true)
        switchSchoolList.layoutManager = LinearLayoutManager(this)

        if (lockScreenViewModel.loadLoginAccounts().isEmpty()) {
            lockSwitchUserButton.visibility = View.GONE
        }
    }

    private fun onSwitchUserClicked() {
        showSwitchSchool()
    }

    private fun hideSwitchSchool() {
        switchSchoolView.visibility = View.GONE
    }

    /**
     * A status of 1 offers the prompt, 2 shows the timeout, and any other value does nothing. Any
     * canAuthenticate result other than 0 for strong biometrics returns without a prompt. On API
     * 23 and later a crypto object is requested, and when it is null the plain authenticate call
     * is used.
     */
    private fun startBiometricAuth() {
        when (lockScreenViewModel.getBiometricStatus()) {
            1 -> {
                val promptInfo = AppUtils2.createBiometricPromptInfo()
                val biometricManager = BiometricManager.from(this)

                if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != 0) {
                    return
                }
                val cryptoObject = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CryptographyManager().createCryptoObject()
                } else {
                    null
                }
                if (cryptoObject != null) {
                    biometricPrompt?.authenticate(promptInfo, cryptoObject)
                } else {
                    biometricPrompt?.authenticate(promptInfo)
                }
            }
            2 -> {
                lockScreenViewModel.showTimeout()
            }
        }
    }

    private fun isLaunchedFromNotification(): Boolean {
        return intent.getBooleanExtra("launchedFromNotification", false)
    }

    /**
     * Two separate 500 ms animators grow the swoosh from 0 to the full screen width and from 0 to
     * the full screen height. On a 1200 by 1920 screen, for example, it ends at 1200 by 1920
     * pixels.
     */
    private fun animateSwoosh() {
        val xStart = 0
        val xEnd = resources.displayMetrics.widthPixels
        val yStart = 0
        val yEnd = resources.displayMetrics.heightPixels

        val animatorX = ValueAnimator.ofInt(xStart, xEnd)
        animatorX.addUpdateListener { updateSwooshWidth(it) }

        val animatorY = ValueAnimator.ofInt(yStart, yEnd)
        animatorY.addUpdateListener { updateSwooshHeight(it) }

        animatorX.duration = 500
        animatorX.start()

        animatorY.duration = 500
        animatorY.start()
    }

    /**
     * Assigning the layout params back is what requests a new layout with the changed width; the
     * same holds for the height below.
     */
    private fun updateSwooshWidth(animator: ValueAnimator) {
        val newWidth = animator.animatedValue as Int
        val layoutParams = swoosh.layoutParams
        layoutParams.width = newWidth
        swoosh.layoutParams = layoutParams
    }

    private fun updateSwooshHeight(animator: ValueAnimator) {
        val newHeight = animator.animatedValue as Int
        val layoutParams = swoosh.layoutParams
        layoutParams.height = newHeight
        swoosh.layoutParams = layoutParams
    }

    /**
     * Null logos are skipped. The PIN text starts as to_login and is replaced by each selected
     * user name, and every such emission runs bindStaffList again. The user logo follows the view
     * model's lock visibility.
     */
    private fun bindSchoolLogoAndText() {
        lockSchoolLogo = findViewById(R.id.lockSchoolLogo)
        lockScreenViewModel.accountThumbnailLiveData.observe(this) { logo ->
            if (logo != null) {
                lockSchoolLogo.loadImageWithPlaceholder(logo)
            }
        }

        lockSchoolText = findViewById(R.id.lockSchoolName)
        lockScreenViewModel.accountNameLiveData.observe(this) { schoolName ->
            lockSchoolText.text = schoolName
        }

        lockUserLogo = findViewById(R.id.lockUserLogoView)

        lockEnterPinText = findViewById(R.id.lockPinEntry)
        lockEnterPinText.text = resources.getString(R.string.to_login)
        lockScreenViewModel.selectedUserNameLiveData.observe(this) {
            lockEnterPinText.text = it
            bindStaffList()
        }

        lockUserLogo.visibility = lockScreenViewModel.getLockVisibility()
    }

    private fun setButtonStyle(button: TextView, drawableRes: Int, colorRes: Int) {
        button.background = ContextCompat.getDrawable(this, drawableRes)
        button.setTextColor(ContextCompat.getColor(this, colorRes))
    }

    /**
     * Switches between the highlighted and the normal drawable and text colour.
     */
    private fun setButtonHighlight(button: TextView, isHighlighted: Boolean) {
        if (isHighlighted) {
            setButtonStyle(button, R.drawable.number_button_bg_highlight, R.color.number_pad_num_tap)
        } else {
            setButtonStyle(button, R.drawable.number_button_bg, R.color.number_pad_num)
        }
    }

    /**
     * Down highlights the button. Up clears the highlight, vibrates, sends the digit and calls
     * performClick. Cancel or outside only clears the highlight, so no digit is sent.
     */
    private fun handlePinTouch(event: MotionEvent, button: TextView, pin: String) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                setButtonHighlight(button, true)
            }

            MotionEvent.ACTION_UP -> {
                setButtonHighlight(button, false)
                AppUtils2.vibrate()
                onPinDigit(pin)
                button.performClick()
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                setButtonHighlight(button, false)
            }
        }
    }

    /**
     * A schoolId of 0 opens LoginActivity in a cleared task. Otherwise the activity switches to
     * the clicked session and loads that session's lockout seconds. A new prompt is then built and
     * offered.
     */
    private fun onSessionClicked(sessionClicked: Session) {
        Log.d(logTag, "RowClick - Session: $sessionClicked")

        val schoolId = sessionClicked.schoolId

        if (schoolId == 0) {
            launchActivity(LoginActivity::class.java) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        } else {
            val userId = sessionClicked.userId

            hideSwitchSchool()
            lockScreenViewModel.switchToSession(schoolId, userId)
            blockTimeRemaining = lockScreenViewModel.getLockoutSeconds(schoolId, userId)

            biometricPrompt = null
            biometricPrompt = createBiometricPrompt()

            startBiometricAuth()
        }
    }

    /**
     * Opens only when lock visibility is VISIBLE and input is not busy. Clearing the field also
     * fires the TextWatcher, which calls searchStaff, on top of the direct refresh. The switch
     * user button is hidden while the list is open.
     */
    private fun openStaffListPanel() {
        if (lockScreenViewModel.getLockVisibility() == View.VISIBLE && !isPinBusy) {
            searchText = ""
            staffListSearchText.setText("")
            refreshStaffList()
            staffListWrapper.visibility = View.VISIBLE
            isStaffListVisible = true
            lockSwitchUserButton.visibility = View.GONE
        }
    }

    /**
     * The switch panel closes first, then the staff list, and otherwise showSession is called.
     * super is never called, so back never finishes the activity by default.
     */
    override fun onBackPressed() {
        if (switchSchoolView.visibility == View.VISIBLE) {
            hideSwitchSchool()
        } else if (isStaffListVisible) {
            staffListWrapper.visibility = View.GONE
            isStaffListVisible = false
            if (lockScreenViewModel.loadLoginAccounts().isNotEmpty()) {
                lockSwitchUserButton.visibility = View.VISIBLE
            }
        } else {
            lockScreenViewModel.showSession()
        }
    }

    /**
     * A count of 4 locks input. The delete button is INVISIBLE at 0, so it keeps its layout space.
     * For example, a count of 2 fills circles 0 and 1 and empties circles 2 and 3, and any count
     * above 4 fills all four.
     */
    private fun updatePinCircles(index: Int) {
        if (index == 4) {
            isPinBusy = true
        }
        deleteButton.visibility = if (index != 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        val filledDrawable = ContextCompat.getDrawable(this@LockScreenActivity, R.drawable.pin_circle_filled)
        val unfilledDrawable = ContextCompat.getDrawable(this@LockScreenActivity, R.drawable.pin_circle_unfilled)

        pinCircles.forEachIndexed { idx, circle ->
            circle.background = if (index > idx) filledDrawable else unfilledDrawable
        }
    }

    /**
     * Closes the staff list and shows the switch user button again when login accounts exist.
     */
    private fun hidePinPad() {
        staffListWrapper.visibility = View.GONE
        isStaffListVisible = false
        if (lockScreenViewModel.loadLoginAccounts().isNotEmpty()) {
            lockSwitchUserButton.visibility = View.VISIBLE
        }
    }

    /**
     * Releases input, removes every highlight, and then moves the circles by 0, -20, 0, 20 and
     * back to 0 pixels. Setting AnimatorSet duration gives each of the four parts 300/4 = 75 ms,
     * for 300 ms in all. The listener on the last part resets the PIN state when the shake ends or
     * is cancelled.
     */
    private fun shakePinCircles() {
        isPinBusy = false
        for (button in numberPad) {
            setButtonHighlight(button, false)
        }

        fun updatePinCircleTranslation(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            for (circle in pinCircles) {
                circle.translationX = value
            }
        }

        fun onPinShakeFinished() {
            resetPinState()
        }

        fun createShakeAnimator(onUpdate: (ValueAnimator) -> Unit, vararg values: Float): ValueAnimator {
            return ValueAnimator.ofFloat(*values).apply {
                addUpdateListener { onUpdate(it) }
            }
        }

        val animatorListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animator, isReverse)
                onPinShakeFinished()
            }

            override fun onAnimationEnd(animation: Animator) {
                onPinShakeFinished()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                onPinShakeFinished()
            }
        }

        AnimatorSet().apply {
            playSequentially(
                createShakeAnimator(::updatePinCircleTranslation, 0f, -20f),
                createShakeAnimator(::updatePinCircleTranslation, -20f, 0f),
                createShakeAnimator(::updatePinCircleTranslation, 0f, 20f),
                createShakeAnimator(::updatePinCircleTranslation, 20f, 0f).apply {
                    addListener(animatorListener)
                }
            )
            duration = 300L / 4
            start()
        }
    }

    /**
     * Every touch is handed to gestureDetector, and its result tells whether the event was
     * consumed.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Lets code outside the class read this activity's private error text and view model from an
     * instance.
     */
    companion object {
        /** The message the lock screen's alert shows: the screen's current error text. */
        fun alertTitle(activity: LockScreenActivity): String = activity.errorText

        /** The screen's view model, for the dialog actions built outside the class. */
        fun lockScreenViewModel(activity: LockScreenActivity): LockScreenViewModel = activity.lockScreenViewModel
    }
}
