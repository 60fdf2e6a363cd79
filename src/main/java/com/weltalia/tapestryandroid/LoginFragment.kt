/*
 * Runs the login screen: password sign-in, a six-box two-factor code entry, biometric re-login and
 * a panel of saved sessions to switch to. Clicks and text watchers call the activity-scoped
 * LoginViewModel, and its events LiveData comes back through handleState, which updates the views.
 * The code digits live both in six EditTexts and in twoFactorCode, a six-character string where a
 * space marks an empty box; each box's listeners rewrite only their own position. checkClipboard
 * and submit share clipboardCode and clipboardCodeFound, so a copied six-digit code can be spread
 * into the boxes with one press. Observers and the biometric prompt are set up in onCreate, and
 * the views they touch are bound in onCreateView.
 */
package com.weltalia.tapestryandroid

import android.animation.ValueAnimator
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.SchoolAdapter
import app.assessment.AppUtils
import app.assessment.AppUtils2
import utils.CryptographyManager
import com.weltalia.tapestryandroid.AuthenticationResult.AuthenticationError
import com.weltalia.tapestryandroid.AuthenticationResult.Cancelled
import com.weltalia.tapestryandroid.AuthenticationResult.Idle
import com.weltalia.tapestryandroid.AuthenticationResult.Initial
import com.weltalia.tapestryandroid.AuthenticationResult.Loading
import com.weltalia.tapestryandroid.AuthenticationResult.LoggedOut
import com.weltalia.tapestryandroid.AuthenticationResult.Reset
import com.weltalia.tapestryandroid.AuthenticationResult.SessionCreated
import com.weltalia.tapestryandroid.AuthenticationResult.SingleAuthentication
import errors.ErrorMapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.master.SecureFragment
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.viewmodel3.LoginViewModel

/**
 * The host context must implement OnFragmentInteractionListener, or onAttach throws; touches
 * handed to this listener are passed on to gestureDetector.
 */
class LoginFragment : SecureFragment(), View.OnTouchListener {
    /**
     * Set in onAttach and cleared in onDetach; startBiometricAuth uses it to hand login over to
     * the host.
     */
    private var listener: OnFragmentInteractionListener? = null

    private lateinit var swooshView: ImageView

    private lateinit var textFieldsLayout: ConstraintLayout
    /**
     * Both text fields are nullable and reached with safe calls, so a clear or read before
     * onCreateView binds them is skipped.
     */
    private var usernameEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private lateinit var swipeView: ConstraintLayout
    private lateinit var loginLayout: ConstraintLayout
    private lateinit var twoFactorLayout: ConstraintLayout
    private lateinit var twoFactorField1: EditText
    private lateinit var twoFactorField2: EditText
    private lateinit var twoFactorField3: EditText
    private lateinit var twoFactorField4: EditText
    private lateinit var twoFactorField5: EditText
    private lateinit var twoFactorField6: EditText
    private lateinit var loginButton: Button
    private lateinit var noCodeText: TextView
    private lateinit var resetButton: TextView
    private lateinit var resendCodeButton: Button
    private lateinit var tutorialButton: Button
    private lateinit var showPasswordButton: ImageView
    private lateinit var passwordResetButton: Button
    private var twoFactorShown = false

    private lateinit var noCodeHeaderButton: Button
    /**
     * Tracks whether the saved-sessions panel (swipeView) is visible; each place that shows or
     * hides the panel sets it in step, and getSwipeVisible exposes it to the host.
     */
    private var swipeVisible = false

    fun getSwipeVisible(): Boolean {
        return swipeVisible
    }

    private lateinit var switchUserButton: Button
    private lateinit var fingerprintButton: Button
    private lateinit var messageText: TextView
    /**
     * Set by the host through setFingerprintAvailableState and cleared by the fingerprint button,
     * so after that button is pressed startBiometricAuth no longer shows it again.
     */
    private var fingerprintAvailable = false
    private var codeIndex = 0
    /**
     * Six characters, one per box, with a space for an empty box; typing 4 then 8 into the first
     * two boxes gives "48" followed by four spaces. All six spaces means nothing has been typed.
     */
    private var twoFactorCode = "      "
    /**
     * The trimmed clipboard text, kept between checkClipboard and submit; clipboardCodeFound is
     * true only while it holds a six-character number that has not yet been used.
     */
    private var clipboardCode = ""
    private var clipboardCodeFound = false
    /**
     * Flipped by toggleNoCodeHint so the same header button shows and hides the hint views.
     */
    private var noCodeHintVisible = false
    /**
     * onResume compares this with the time since onPause.
     */
    private val sessionTimeoutMillis = 300000L // 5 minutes in milliseconds
    /**
     * Set in onPause to the wall-clock time only while the two-factor layout is visible, otherwise
     * 0.
     */
    private var backgroundTimeMillis: Long = 0
    private var passwordVisible = false
    private lateinit var gestureDetector: GestureDetector


    private var biometricPrompt: BiometricPrompt? = null
    private val tag = "javaClass"
    /**
     * Activity-scoped, so the host activity and this fragment share one LoginViewModel instance
     * and its LiveData.
     */
    private val viewModel by activityViewModel<LoginViewModel>()

    /**
     * Switches the field between the visible-password and password input variations and swaps the
     * eye icon; passwordVisible is updated last so togglePasswordVisibility can flip from it.
     */
    private fun setPasswordVisible(isVisible: Boolean) {
        if (isVisible) {
            passwordEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            showPasswordButton.setImageResource(R.drawable.ic_visibility_on)
        } else {
            passwordEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            showPasswordButton.setImageResource(R.drawable.ic_visibility_off)
        }
        passwordVisible = isVisible
    }

    private fun togglePasswordVisibility() {
        setPasswordVisible(!passwordVisible)
        // Any typed password is kept on every toggle, with the cursor moved to its end.
        passwordEditText?.let { it.setSelection(it.length()) }
    }

    /**
     * Builds the saved-sessions list: each account with a positive schoolId gets its user name
     * looked up and written into its session JSON as "userName", or has its sessionObject blanked
     * when no name comes back. Accounts with schoolId 0 or below are left as they are.
     */
    private fun switchUser() {
        val localSessions = viewModel.loadLoginAccounts()

        for (session in localSessions) {
            if (session.schoolId > 0) {
                // A sessionObject that is not valid JSON makes the JSONObject constructor throw
                // JSONException out of this method.
                val data = JSONObject(session.sessionObject)
                val name = viewModel.fetchUserName(session.schoolId, session.userId)

                if (name.isNotEmpty()) {
                    data.put("userName", name)
                    session.sessionObject = data.toString()
                } else {
                    session.sessionObject = ""
                }
            }
        }

        // Blanked entries drop out here; with three accounts of which one has no user name, the
        // adapter gets two.
        val activeSessions = localSessions.filter { it.sessionObject.isNotEmpty() }
        // Without a view there is nothing to show, so the panel stays hidden and swipeVisible
        // unchanged.
        val schoolsList = view?.findViewById<RecyclerView>(R.id.schoolsList) ?: return

        // Tapping a row hands that session to the view model; the events LiveData then brings the
        // result back to handleState.
        schoolsList.adapter = SchoolAdapter(activeSessions) { item ->
            viewModel.selectSession(item)
        }

        swipeView.visibility = (View.VISIBLE)
        swipeVisible = true
    }

    /**
     * Hides the no-code hint views and asks the view model for an Idle event, which handleState
     * answers by hiding the sessions panel.
     */
    private fun onTutorialAction() {
        noCodeText.visibility = View.GONE
        resendCodeButton.visibility = View.GONE
        tutorialButton.visibility = View.GONE
        viewModel.emitIdle()
    }

    /**
     * Two ValueAnimators started together grow swooshView from 0x0 to the full display size over
     * 500 ms; each update writes the new width or height into layoutParams.
     */
    private fun animateSwoosh() {
        val displayMetrics = resources.displayMetrics

        val initialWidth = 0
        val targetWidth = displayMetrics.widthPixels

        val initialHeight = 0
        val targetHeight = displayMetrics.heightPixels

        val widthAnimator = ValueAnimator.ofInt(initialWidth, targetWidth)
        widthAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            val params = swooshView.layoutParams
            params.width = animatedValue
            // Assigning layoutParams back, not just changing the field, makes the view lay itself
            // out again at the new size.
            swooshView.layoutParams = params
        }

        val heightAnimator = ValueAnimator.ofInt(initialHeight, targetHeight)
        heightAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            val params = swooshView.layoutParams
            params.height = animatedValue
            swooshView.layoutParams = params
        }

        widthAnimator.duration = 500
        widthAnimator.start()

        heightAnimator.duration = 500
        heightAnimator.start()
    }

    /**
     * Run after a successful biometric check: with a network it disables the button with a
     * verifying label and calls autoSignIn; without one it clears the password and shows the
     * no-network text in red.
     */
    private fun completeLogin() {
        val res = AppUtils2

        if (res.isNetworkAvailable()) {
            updateLoginButton(R.string.message_verifying, false)
            openSettings()
            viewModel.autoSignIn()
        } else {
            val message: String = res.getFormattedString(R.string.error_no_network_connection)
            passwordEditText?.setText("")

            showMessage(message, true)
        }
    }

    /**
     * Called after every change to any code box; all six non-empty enables Continue and then runs
     * checkClipboard, which clears clipboardCodeFound because digits are present. Any empty box
     * disables the button with the security-verification label.
     */
    private fun verifyDigitsFilled() {
        if (twoFactorField1.text.isNotEmpty() && twoFactorField2.text.isNotEmpty() && twoFactorField3.text.isNotEmpty() && twoFactorField4.text.isNotEmpty() &&
            twoFactorField5.text.isNotEmpty() && twoFactorField6.text.isNotEmpty()
        ) {
            updateLoginButton(R.string.button_continue, true)
            checkClipboard()
        } else {
            updateLoginButton(R.string.text_security_verification, false)
        }
    }

    /**
     * Looks for a usable code on the clipboard only while twoFactorCode is all spaces; once any
     * digit is recorded it just clears clipboardCodeFound, so submit goes on to verify what was
     * typed.
     */
    private fun checkClipboard() {
        Log.d(tag, "CheckClipboard")

        // The focus listeners blank one position before calling here, so this holds only when
        // every box is empty.
        if (twoFactorCode == "      ") {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

            if (clipboard != null && clipboard.hasPrimaryClip()) {
                val clipData = clipboard.primaryClipDescription
                if (clipData!!.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    val clip = clipboard.primaryClip
                    val item = clip!!.getItemAt(0)
                    val pasteData = item.text

                    // Example: clipboard text " 482913 " trims to "482913", six characters that
                    // parse as an Int, so the button offers the security code and the flag is set.
                    // Text such as "48 913" is six characters long, but toInt throws and the catch
                    // leaves the flag unset.
                    clipboardCode = pasteData.toString().trim()

                    if (clipboardCode.length == 6) {
                        try {
                            clipboardCode.toInt()

                            updateLoginButton(R.string.button_use_security_code, true)

                            clipboardCodeFound = true
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } else {
            clipboardCodeFound = false
        }
    }

    /**
     * Callbacks run on the main executor, so they can touch views directly. A failed attempt
     * resets to the login form, whose startBiometricAuth may raise the prompt again; success goes
     * on to completeLogin.
     */
    private fun createBiometricPrompt(): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(requireContext())

        val callback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            //Authentication Fail
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.d(tag, "$errorCode :: $errString")

                // Only error codes 5 and 10 bring the fingerprint button back; other errors are
                // only logged.
                if (errorCode == 5 || errorCode == 10) {
                    fingerprintButton.visibility = View.VISIBLE
                }
            }

            //Authentication Fail - Try again
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(tag, "Authentication failed for an unknown reason")

                val message: String = getString(R.string.error_authentication_unsuccessful)
                resetToLogin(message)
            }

            //Successful Authentication
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.d(tag, "Authentication was successful")

                completeLogin()
            }
        }

        return BiometricPrompt(this, executor, callback)
    }

    /**
     * Falls back to black when the fragment has no context, so showMessage and showTwoFactorScreen
     * still get a colour.
     */
    private fun resolveColor(colorId: Int): Int {
        val context = context ?: return Color.BLACK
        return ContextCompat.getColor(context, colorId)
    }

    /**
     * Has two modes. With a clipboard code ready, it copies one digit into each box and makes no
     * network call; each setText fires that box's watcher, which writes the digit into
     * twoFactorCode and moves focus on. Otherwise it needs a network and sends either the code or
     * the username and password.
     */
    private fun submit() {
        if (clipboardCodeFound) {
            twoFactorField1.setText(clipboardCode.substring(0, 1))
            twoFactorField2.setText(clipboardCode.substring(1, 2))
            twoFactorField3.setText(clipboardCode.substring(2, 3))
            twoFactorField4.setText(clipboardCode.substring(3, 4))
            twoFactorField5.setText(clipboardCode.substring(4, 5))
            twoFactorField6.setText(clipboardCode.substring(5, 6))

            // Example: clipboardCode "482913" puts 4 in box 1 up to 3 in box 6, leaving
            // twoFactorCode as "482913".
            codeIndex = 6
            // Cleared here so the next press of the login button takes the network branch and
            // verifies the filled code.
            clipboardCodeFound = false

            updateLoginButton(R.string.button_continue, true)
        } else {
            val res = AppUtils2

            if (res.isNetworkAvailable()) {
                updateLoginButton(R.string.message_verifying, false)
                openSettings()

                // On the password screen resetLoginForm has blanked the boxes, so this test falls
                // through to signIn; on the code screen six filled boxes send twoFactorCode
                // instead.
                if (twoFactorField1.text.isNotEmpty() && twoFactorField2.text.isNotEmpty() && twoFactorField3.text.isNotEmpty() &&
                    twoFactorField4.text.isNotEmpty() && twoFactorField5.text.isNotEmpty() && twoFactorField6.text.isNotEmpty()
                ) {
                    viewModel.verifyTwoFactor(twoFactorCode)
                } else {
                    viewModel.signIn(usernameEditText?.text.toString(), passwordEditText?.text.toString())
                }
            } else {
                val message: String = res.getFormattedString(R.string.error_no_network_connection)
                passwordEditText?.setText("")

                showMessage(message, true)
            }
        }
    }

    /**
     * Bound to the reset button on the code screen. Each setText("") also fires that box's
     * watcher, which writes a space into twoFactorCode and runs verifyDigitsFilled again.
     */
    private fun resetTwoFactor() {
        clipboardCodeFound = false
        showSignInPrompt()

        twoFactorField1.setText("")
        twoFactorField2.setText("")
        twoFactorField3.setText("")
        twoFactorField4.setText("")
        twoFactorField5.setText("")
        twoFactorField6.setText("")

        viewModel.showError()
    }

    private fun handleState(state: AuthenticationResult) {
        when (state) {
            is Initial -> {
            }

            is Reset -> {
                // A Reset goes back to the password form with the formatted message; resetToLogin
                // also restarts biometric login.
                val message = ResetMessages.format(state, context)
                resetToLogin(message)
            }

            is AuthenticationError -> {
                // The mapped message is turned into text with the fragment's resources.
                // ErrorMapper.isTransient decides whether the password-reset button appears beside
                // it.
                val message = ErrorMapper.toMessage(state.error)

                val text = message.asString(resources)
                val isTransient2FA = ErrorMapper.isTransient(state.error)

                passwordEditText?.setText("")

                // Must come before showMessage, because resetLoginForm empties messageText and
                // would wipe the error.
                resetLoginForm()
                showMessage(text, true, isTransient2FA)
                showSignInPrompt()
            }

            is SingleAuthentication -> {
                // Disables the button under a logging-in label while the view model submits the
                // single authentication.
                updateLoginButton(R.string.text_logging_in, false)
                viewModel.submitAuthentication(state.authentication)
            }

            // The code is asked for once the session request answers that a second factor is
            // needed (the view model's dismiss message).
            is AuthenticationResult.TwoFactorAuthenticationRequested -> {
                viewModel.submitAuthentication(state.authentication)
            }

            // The host activity shows the school choice and leaves for the next screen.
            is AuthenticationResult.MultipleAuthentications, is AuthenticationResult.CurrentUserReceived,
            AuthenticationResult.Success -> {
            }

            is SessionCreated -> {
                // The button stays disabled with a loading label; the next screen is left to the
                // host activity.
                updateLoginButton(R.string.message_loading_data, false)
            }

            is Cancelled -> {
                showSignInPrompt()
            }

            is LoggedOut -> {
                // LoggedOut, Loading and Idle all close the sessions panel and keep swipeVisible
                // in step with it.
                swipeView.visibility = View.GONE
                swipeVisible = false
            }

            is Loading -> {
                swipeView.visibility = View.GONE
                swipeVisible = false

                // The reconnecting notice is drawn in the error colour, without the reset button.
                val message = resources.getString(R.string.message_reconnecting)
                showMessage(message, true)
            }

            is Idle -> {
                swipeView.visibility = View.GONE
                swipeVisible = false
            }
        }
    }

    /**
     * The no-code header button toggles the hint text together with the resend and tutorial
     * buttons, so all three are always shown or hidden as a group here.
     */
    private fun toggleNoCodeHint() {
        if (!noCodeHintVisible) {
            noCodeText.visibility = View.VISIBLE
            resendCodeButton.visibility = View.VISIBLE
            tutorialButton.visibility = View.VISIBLE
            noCodeHintVisible = true
        } else  {
            noCodeText.visibility = View.GONE
            resendCodeButton.visibility = View.GONE
            tutorialButton.visibility = View.GONE
            noCodeHintVisible = false
        }
    }

    /**
     * Returns to the password form: the form is reset first, because that empties messageText, and
     * only then is the new message shown. The password is hidden and cleared, and biometric login
     * may start again.
     */
    private fun resetToLogin(message: String) {
        resetLoginForm()

        passwordEditText?.setText("")
        twoFactorCode = "      "

        showSignInPrompt()

        setPasswordVisible(false)
        showMessage(message)

        startBiometricAuth()
    }

    private fun showSignInPrompt() {
        updateLoginButton(R.string.text_sign_in, true)
    }

    /**
     * Eligibility 1 starts the prompt only when strong biometrics can authenticate now; on API 23
     * and up the prompt is bound to a crypto object from CryptographyManager. biometricPrompt is
     * null only before onCreate, and then the safe call does nothing.
     */
    private fun startBiometricAuth() {
        // 1 starts the biometric prompt, 2 hands over to the host activity
        when (viewModel.checkBiometricEligibility()) {
            1 -> {
                val promptInfo = AppUtils2.createBiometricPromptInfo()
                val canAuthenticate = BiometricManager.from(requireContext())
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                    val cryptoObject =
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) CryptographyManager().createCryptoObject() else null

                    if (cryptoObject != null) {
                        biometricPrompt?.authenticate(promptInfo, cryptoObject)
                    } else {
                        // 対応端末ではない場合は通常のBiometricPrompt認証
                        biometricPrompt?.authenticate(promptInfo)
                    }
                }
            }

            2 -> listener?.onLoginRequired()
        }

        // Eligibility is asked a second time here; the fingerprint button appears only when it is
        // 1 and the host has marked fingerprint as available.
        if (viewModel.checkBiometricEligibility() == 1 && fingerprintAvailable) {
            fingerprintButton.visibility = View.VISIBLE
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference stops onLoginRequired from reaching an activity the fragment
        // has left.
        listener = null
    }

    /**
     * Swaps the password fields for the code boxes, clears every box and twoFactorCode, and shows
     * the enter-code prompt with the typed user name. Focusing box 1 fires its focus listener,
     * which also looks at the clipboard.
     */
    fun showTwoFactorScreen() {
        twoFactorShown = true
        passwordResetButton.visibility = View.GONE

        textFieldsLayout.visibility = View.GONE
        twoFactorLayout.visibility = View.VISIBLE

        twoFactorField1.setText("")
        twoFactorField2.setText("")
        twoFactorField3.setText("")
        twoFactorField4.setText("")
        twoFactorField5.setText("")
        twoFactorField6.setText("")

        twoFactorCode = "      "

        // The non-null assertion throws if the username field is not bound yet.
        messageText.text = resources.getString(R.string.text_enter_code, usernameEditText!!.text.toString())
        messageText.setTextColor(resolveColor(R.color.colorApp))
        messageText.visibility = View.VISIBLE

        noCodeHeaderButton.visibility = (View.VISIBLE)
        resetButton.visibility = View.VISIBLE
        codeIndex = 0
        twoFactorField1.requestFocus()

        switchUserButton.visibility = View.GONE

        setPasswordVisible(false)

        // Starts disabled; verifyDigitsFilled or checkClipboard enables it once six digits exist
        // or a clipboard code is found.
        updateLoginButton(R.string.text_security_verification, false)

        // The clipboard is checked again after 500 ms on the UI thread. If the fragment has no
        // activity by then, activity is null and the check is skipped.
        GlobalScope.launch {
            delay(500)
            activity?.runOnUiThread {
                checkClipboard()
            }
        }
    }

    override fun onPause() {
        // The pause time is kept only while the code screen is up, so the timeout in onResume
        // counts only time spent away from that screen.
        backgroundTimeMillis = if (twoFactorLayout.visibility == View.VISIBLE) System.currentTimeMillis() else 0
        super.onPause()
    }

    fun hideSwipeView() {
        swipeView.visibility = View.GONE
        swipeVisible = false
    }

    override fun onResume() {
        super.onResume()

        try {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: paused on the code screen and resumed six minutes later gives 360000 ms,
            // more than the 300000 ms limit, so the view model is asked to show its error.
            val elapsedTimeMillis = currentTimeMillis - backgroundTimeMillis

            if (elapsedTimeMillis > sessionTimeoutMillis) {
                viewModel.showError()
            }

            if (twoFactorLayout.visibility == View.VISIBLE) {
                // Showing the code screen again clears the boxes and twoFactorCode, so a code
                // typed before the pause has to be entered again.
                showTwoFactorScreen()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Puts the form back in password mode: boxes and twoFactorCode are cleared, the password
     * fields are shown and the code-screen extras hidden. Clearing the boxes runs their watchers,
     * which rewrite twoFactorCode one position at a time.
     */
    fun resetLoginForm() {
        twoFactorShown = false

        twoFactorField1.setText("")
        twoFactorField2.setText("")
        twoFactorField3.setText("")
        twoFactorField4.setText("")
        twoFactorField5.setText("")
        twoFactorField6.setText("")

        twoFactorCode = "      "

        showSignInPrompt()

        textFieldsLayout.visibility = View.VISIBLE
        twoFactorLayout.visibility = View.GONE

        messageText.text = ""

        noCodeHeaderButton.visibility = (View.GONE)
        noCodeText.visibility = View.GONE
        resendCodeButton.visibility = View.GONE
        tutorialButton.visibility = View.GONE
        passwordResetButton.visibility = View.GONE
        resetButton.visibility = View.GONE

        switchUserButton.visibility = View.VISIBLE
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Host activities that don't implement the listener fail here at attach time, with a
        // RuntimeException naming the context.
        if (context is OnFragmentInteractionListener)
            listener = context
        else
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers use the fragment as owner, so LiveData delivers values only while it is
        // started, which is after onCreateView has bound the views these handlers touch.
        viewModel.events.observe(this) { state -> handleState(state) }

        // Status messages from the view model are written into the username field.
        viewModel.statusMessageLiveDataValue.observe(this) { msg ->
            usernameEditText?.setText(msg)
        }

        viewModel.infoMessageLiveData.observe(this) { msg ->
            if (msg != null && msg.isNotEmpty()) {
                AppUtils.showLongMessage(App.instance, msg)
            }
        }

        // Lockout text is shown in red without the password-reset button; a null or empty value
        // leaves the current message.
        viewModel.lockoutMessageLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(msg: String?) {
                if (msg != null && msg.isNotEmpty()) {
                    showMessage(msg, true, false)
                }
            }
        })

        viewModel.errorMessageLiveData.observe(this) { msg ->
            if (msg != null && msg.isNotEmpty()) {
                // The code screen is shown first because it writes its own prompt into
                // messageText; showMessage then replaces that prompt with the error.
                showTwoFactorScreen()
                showMessage(msg, true, false)
            }
        }

        // The prompt is built once per fragment instance and reused by every startBiometricAuth
        // call.
        biometricPrompt = createBiometricPrompt()
    }

    /**
     * Inflates the layout, binds every view and wires the listeners; the six code boxes share one
     * pattern, each writing only its own position of twoFactorCode.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        val statusText = view.findViewById<TextView>(R.id.pre_activity_image_container_activity_text)
        // The status line under the header image shows the view model's app info text.
        statusText.text = viewModel.getAppInfoText()

        swooshView = view.findViewById(R.id.login_swoosh)

        textFieldsLayout = view.findViewById(R.id.enterSchoolLayout)

        usernameEditText = view.findViewById(R.id.username_field)
        passwordEditText = view.findViewById(R.id.password_field)
        loginLayout = view.findViewById(R.id.loginLayout)
        // Tapping the login area closes the saved-sessions panel.
        loginLayout.setOnClickListener {
            swipeView.visibility = View.GONE
            swipeVisible = false
        }

        twoFactorLayout = view.findViewById(R.id.twoFactorLayout)

        twoFactorField1 = view.findViewById(R.id.twoFactorField1)
        twoFactorField1.onFocusChangeListener = object : View.OnFocusChangeListener {
            // Focusing a box empties it and blanks its position, so returning to a box means
            // typing that digit again; the clipboard is then checked in case every box is now
            // empty.
            override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    twoFactorField1.setText("")
                    twoFactorCode = " " + twoFactorCode.substring(1)

                    checkClipboard()
                }
            }
        }
        twoFactorField1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(number: Editable) {
                if (number.isNotEmpty()) {
                    // A six-character entry is taken as a pasted code and used only when
                    // checkClipboard has already found it. Any other length keeps just the last
                    // character, stores it at position 0 and moves focus to box 2.
                    if (number.length == 6) {
                        if (clipboardCodeFound) {
                            submit()
                        }
                    } else {
                        val singleNumber = number.last().toString()
                        twoFactorCode = singleNumber + twoFactorCode.drop(1)
                        twoFactorField2.requestFocus()
                        codeIndex = 2
                    }
                } else {
                    // An emptied box puts a space back at position 0.
                    twoFactorCode = " " + twoFactorCode.substring(1)
                }

                verifyDigitsFilled()
            }
        })

        twoFactorField2 = view.findViewById(R.id.twoFactorField2)
        twoFactorField2.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    twoFactorField2.setText("")
                    twoFactorCode = twoFactorCode.substring(0, 1) + " " + twoFactorCode.substring(2)

                    checkClipboard()
                }
            }
        }
        twoFactorField2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(number: Editable) {
                if (number.isNotEmpty()) {
                    if (number.length == 6) {
                        if (clipboardCodeFound) {
                            submit()
                        }
                    } else {
                        val singleNumber = number.last().toString()
                        // Keeps the first character, puts the digit second and the rest after it:
                        // with "4" and five spaces and digit 8 this gives "48" and four spaces.
                        // Boxes 3 to 5 use the same formula, each one position further on.
                        twoFactorCode = twoFactorCode.dropLast(5) + singleNumber + twoFactorCode.drop(2)
                        twoFactorField3.requestFocus()
                        codeIndex = 3
                    }
                } else {
                    twoFactorCode = twoFactorCode.substring(0, 1) + " " + twoFactorCode.substring(2)
                }
                verifyDigitsFilled()
            }
        })
        // Delete on an already empty box moves focus back one box, and that box's focus listener
        // then clears it, so Delete erases the previous digit. Returning false still lets the
        // EditText handle the key.
        twoFactorField2.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_DEL)
            ) {
                if (twoFactorField2.text.toString().isEmpty()) {
                    twoFactorField1.requestFocus()
                }
            }
            false
        }

        twoFactorField3 = view.findViewById(R.id.twoFactorField3)
        twoFactorField3.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    twoFactorField3.setText("")
                    twoFactorCode = twoFactorCode.substring(0, 2) + " " + twoFactorCode.substring(3)

                    checkClipboard()
                }
            }
        }
        twoFactorField3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(number: Editable) {
                if (number.isNotEmpty()) {
                    if (number.length == 6) {
                        if (clipboardCodeFound) {
                            submit()
                        }
                    } else {
                        val singleNumber = number.last().toString()
                        twoFactorCode = twoFactorCode.dropLast(4) + singleNumber + twoFactorCode.drop(3)
                        twoFactorField4.requestFocus()
                        codeIndex = 4
                    }
                } else {
                    twoFactorCode = twoFactorCode.substring(0, 2) + " " + twoFactorCode.substring(3)
                }
                verifyDigitsFilled()
            }
        })
        twoFactorField3.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_DEL)
            ) {
                if (twoFactorField3.text.toString().isEmpty()) {
                    twoFactorField2.requestFocus()
                }
            }
            false
        }

        twoFactorField4 = view.findViewById(R.id.twoFactorField4)
        twoFactorField4.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    twoFactorField4.setText("")
                    twoFactorCode = twoFactorCode.substring(0, 3) + " " + twoFactorCode.substring(4)

                    checkClipboard()
                }
            }
        }
        twoFactorField4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(number: Editable) {
                if (number.isNotEmpty()) {
                    if (number.length == 6) {
                        if (clipboardCodeFound) {
                            submit()
                        }
                    } else {
                        val singleNumber = number.last().toString()
                        twoFactorCode = twoFactorCode.dropLast(3) + singleNumber + twoFactorCode.drop(4)
                        twoFactorField5.requestFocus()
                        codeIndex = 5
                    }
                } else {
                    twoFactorCode = twoFactorCode.substring(0, 3) + " " + twoFactorCode.substring(4)
                }
                verifyDigitsFilled()
            }
        })
        twoFactorField4.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_DEL)
            ) {
                if (twoFactorField4.text.toString().isEmpty()) {
                    twoFactorField3.requestFocus()
                }
            }
            false
        }

        twoFactorField5 = view.findViewById(R.id.twoFactorField5)
        twoFactorField5.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    twoFactorField5.setText("")
                    twoFactorCode = twoFactorCode.substring(0, 4) + " " + twoFactorCode.substring(5)

                    checkClipboard()
                }
            }
        }
        twoFactorField5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(number: Editable) {
                if (number.isNotEmpty()) {
                    if (number.length == 6) {
                        if (clipboardCodeFound) {
                            submit()
                        }
                    } else {
                        val singleNumber = number.last().toString()
                        twoFactorCode = twoFactorCode.dropLast(2) + singleNumber + twoFactorCode.drop(5)
                        twoFactorField6.requestFocus()
                        codeIndex = 6
                    }
                } else {
                    twoFactorCode = twoFactorCode.substring(0, 4) + " " + twoFactorCode.substring(5)
                }
                verifyDigitsFilled()
            }
        })
        twoFactorField5.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_DEL)
            ) {
                if (twoFactorField5.text.toString().isEmpty()) {
                    twoFactorField4.requestFocus()
                }
            }
            false
        }

        twoFactorField6 = view.findViewById(R.id.twoFactorField6)
        twoFactorField6.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    twoFactorField6.setText("")
                    twoFactorCode = twoFactorCode.substring(0, 5) + " "

                    checkClipboard()
                }
            }
        }
        twoFactorField6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(number: Editable) {
                if (number.isNotEmpty()) {
                    if (number.length == 6) {
                        if (clipboardCodeFound) {
                            submit()
                        }
                    } else {
                        val singleNumber = number.last().toString()
                        // As the last box has nowhere to move focus, it trims itself to the newest
                        // digit. The setText re-enters this watcher with a single character that
                        // matches, so the nested call stores the digit and does not set the text
                        // again.
                        if (twoFactorField6.text.toString() != singleNumber) {
                            twoFactorField6.setText(singleNumber)
                            twoFactorField6.setSelection(twoFactorField6.length())
                        }
                        // Example: box 6 held 3 and 7 is typed, so the text becomes "37", is reset
                        // to "7" and position 6 becomes 7.
                        twoFactorCode = twoFactorCode.dropLast(1) + singleNumber
                    }
                } else {
                    twoFactorCode = twoFactorCode.substring(0, 5) + " "
                }
                verifyDigitsFilled()
            }
        })
        twoFactorField6.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_DEL)
            ) {
                if (twoFactorField6.text.toString().isEmpty()) {
                    twoFactorField5.requestFocus()
                }
            }
            false
        }

        noCodeText = view.findViewById(R.id.noCodeText)

        resendCodeButton = view.findViewById(R.id.button_resend)
        // Resend hides the hint views and asks the view model to send a new code.
        resendCodeButton.setOnClickListener {
            requestResendCode()
        }

        tutorialButton = view.findViewById(R.id.button_tutorial)
        tutorialButton.setOnClickListener {
            onTutorialAction()
        }

        resetButton = view.findViewById(R.id.button_reset)
        // The reset button is shown only on the code screen.
        resetButton.setOnClickListener {
            resetTwoFactor()
        }

        messageText = view.findViewById(R.id.messageText)

        loginButton = view.findViewById(R.id.login_button)
        // One button does it all: it fills a clipboard code, verifies the typed code or signs in
        // with the password, depending on the state submit finds.
        loginButton.setOnClickListener {
            submit()
        }

        showPasswordButton = view.findViewById(R.id.show_password_button)
        showPasswordButton.setOnClickListener {
            togglePasswordVisibility()
        }

        passwordResetButton = view.findViewById(R.id.button_password_reset)
        passwordResetButton.setOnClickListener {
            requestPasswordReset()
        }

        noCodeHeaderButton = view.findViewById(R.id.button_no_code)
        noCodeHeaderButton.setOnClickListener {
            toggleNoCodeHint()
        }

        switchUserButton = view.findViewById(R.id.switchUserButton)
        // The switch-user button is wired only when saved accounts exist; otherwise it is hidden.
        if (!viewModel.loadLoginAccounts().isEmpty()) {
            switchUserButton.setOnClickListener {
                switchUser()
            }
        } else {
            switchUserButton.visibility = View.GONE
        }

        // Hidden also while the user works offline, even when saved accounts exist.
        if (viewModel.isUserWorkingOffline) {
            switchUserButton.visibility = View.GONE
        }

        fingerprintButton = view.findViewById(R.id.fingerprintButton)
        fingerprintButton.setOnClickListener {
            // Clearing the flag first keeps startBiometricAuth from showing this button again
            // while the prompt is up.
            fingerprintAvailable = false
            startBiometricAuth()
        }

        swipeView = view.findViewById(R.id.swipeView)

        // The list gets its layout manager here; switchUser attaches the adapter each time the
        // panel opens.
        val schoolsList = view.findViewById<RecyclerView>(R.id.schoolsList)
        schoolsList.setHasFixedSize(true)
        schoolsList.layoutManager = LinearLayoutManager(schoolsList.context)

        // The swoosh grows to full screen only when background imaging is enabled; otherwise it is
        // removed from the layout.
        if (viewModel.isBackgroundImagingEnabled()) {
            animateSwoosh()
        } else {
            swooshView.visibility = View.GONE
        }

        return view
    }

    /**
     * Called by the host; startBiometricAuth reads the value to decide whether to show the
     * fingerprint button.
     */
    fun setFingerprintAvailableState(boolean: Boolean) {
        fingerprintAvailable = boolean
    }

    private fun requestPasswordReset() {
        // Password reset is left to the view model, which emits a refresh.
        viewModel.emitRefresh()
    }

    private fun requestResendCode() {
        noCodeText.visibility = View.GONE
        resendCodeButton.visibility = View.GONE
        tutorialButton.visibility = View.GONE

        viewModel.resendTwoFactorCode()
    }

    /**
     * One known error text is swapped for the university-ID text. Visibility follows the message
     * passed in, so showMessage("") hides the text. Errors are drawn in red, all other messages in
     * the app colour.
     */
    fun showMessage(message: String, isError: Boolean = false, showResetButton: Boolean = false) {
        if (message == resources.getString(R.string.error_user_name_not_found)) {
            messageText.text = resources.getString(R.string.error_university_id_not_found)
        } else {
            messageText.text = message
        }

        messageText.visibility = if(message.isBlank()) View.GONE else View.VISIBLE
        passwordResetButton.visibility = if(showResetButton) View.VISIBLE else View.GONE

        openSettings()

        val colorId = when (isError) {
            true -> R.color.red
            else -> R.color.colorApp
        }

        messageText.setTextColor(resolveColor(colorId))
    }

    /**
     * Sets the label and enabled state together and matches the background: the app colour when
     * enabled, the disabled-action colour when not.
     */
    private fun updateLoginButton(textId: Int, isEnabled: Boolean) {
        loginButton.text = resources.getString(textId)
        loginButton.isEnabled = isEnabled

        if (isEnabled) {
            loginButton.setBackgroundColor(resources.getColor(R.color.colorApp))
        } else {
            loginButton.setBackgroundColor(resources.getColor(R.color.colorAppDisabledAction))
        }
    }

    /**
     * Implemented by the host activity; onLoginRequired is called when biometric eligibility is 2.
     */
    interface OnFragmentInteractionListener {
        fun onLoginRequired()
    }
}
