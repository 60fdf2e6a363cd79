/*
 * Runs the login screen, which holds two fragment containers that start hidden and are switched so
 * only one shows at a time, plus a Compose overlay of two alerts driven by view-model flows.
 * LoginViewModel events pick the container to show, open the web help activity, or replace the
 * task with another activity. The back key and the fragment's onLoginRequired callback call back
 * into the view model, and the alert buttons call it too. In onCreate the views and fragments are
 * bound before the observers and refresh calls run, because every handler dereferences
 * loginFragment with !!.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.material3.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import alerts.Alert
import app.master.MasterCompatActivity
import runmode.RunMode
import app.assessment.PreferencesViewModel
import theme.AppTheme
import app.viewmodel3.LoginViewModel
import com.weltalia.tapestryandroid.AuthenticationResult as LoginUiState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : MasterCompatActivity(), LoginFragment.OnFragmentInteractionListener {

    /**
     * Assigned in onCreate from the layout fragment, and every use asserts non-null, so each
     * handler needs onCreate to have finished binding first.
     */
    private var loginFragment: LoginFragment? = null
    private var chooseSchoolFragment: ChooseSchoolFragment? = null
    private lateinit var mainLoginContainer: FrameLayout
    private lateinit var mainSchoolContainer: FrameLayout
    private val TAG = "javaClass"

    /**
     * Resolved through Koin, while the PreferencesViewModel below uses the androidx viewModels()
     * delegate; both are lazy and first touched in onCreate.
     */
    private val loginViewModel: LoginViewModel by viewModel()

    private val viewModel: PreferencesViewModel by viewModels()

    /**
     * Returns false when the extra is absent; when true the flag is passed on to the next
     * activity.
     */
    private fun isLaunchedFromNotification(): Boolean {
        return intent.getBooleanExtra("launchedFromNotification", false)
    }

    private fun openLoginHelp() {
        val intent = Intent(this, GenericWebviewActivity::class.java)
        intent.putExtra("url", "https://app.example/login-help")
        startActivity(intent)
    }

    /**
     * Shows the login container and hides the school container; the two helpers never leave both
     * visible.
     */
    private fun showLoginContainer() {
        mainLoginContainer.visibility = View.VISIBLE
        mainSchoolContainer.visibility = View.GONE
    }

    private fun openLoginHelpPage() {
        val intent = Intent(this, GenericWebviewActivity::class.java)
        intent.putExtra("url", "https://app.example/login-help")
        startActivity(intent)
    }

    private fun showSchoolContainer() {
        mainSchoolContainer.visibility = View.VISIBLE
        mainLoginContainer.visibility = View.GONE
    }

    /**
     * super is never called, so back never closes this activity; it either hides the fragment's
     * swipe view or calls showInProgress.
     */
    override fun onBackPressed() {
        if (loginFragment!!.getSwipeVisible()) {
            loginFragment!!.hideSwipeView()
        } else {
            loginViewModel.showInProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<ComposeView>(R.id.alert_compose_login)
            .setContent {
                // Each flow is collected as Compose state, and each alert stays composed while its
                // collected value is true.
                val showExitDialog by loginViewModel.sessionCheckFlowValue.collectAsState()
                val showBiometricsDialog by loginViewModel.loadingFlowValue.collectAsState()

                AppTheme(false, false) {
                    Surface {
                        if (showExitDialog) {
                            // Confirm finishes the activity and dismiss calls hideInProgress;
                            // dismissText is an empty string.
                            Alert(
                                title = stringResource(id = R.string.exit_reminder_title),
                                message = stringResource(id = R.string.exit_reminder_text),
                                confirmText = stringResource(id = R.string.open_button),
                                dismissText = "",
                                onConfirm = {
                                    finish()
                                }, onDismiss = {
                                    loginViewModel.hideInProgress()
                                })
                        }
                        if (showBiometricsDialog) {
                            // Only confirm acts, by calling hideLoading; the dismiss callback is
                            // empty.
                            Alert(
                                title = stringResource(id = R.string.biometrics_dialog_title),
                                message = stringResource(id = R.string.biometrics_dialog_body),
                                dismissText = "",
                                onConfirm = {
                                    loginViewModel.hideLoading()
                                }, onDismiss = {
                                }
                            )
                        }
                    }
                }
            }

        // Resets the flag to false each time the activity is created, including after recreation.
        viewModel.setDidDelete(false)

        // A missing or differently typed view or fragment makes these casts throw, so the layout
        // must hold both containers and both fragment types.
        mainLoginContainer = findViewById<View>(R.id.main_login_container) as FrameLayout
        mainSchoolContainer = findViewById<View>(R.id.main_school_container) as FrameLayout
        loginFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_login) as LoginFragment
        chooseSchoolFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_choose_school) as ChooseSchoolFragment
        // Both containers stay hidden until an event or the two-factor signal picks one.
        mainLoginContainer.visibility = View.GONE
        mainSchoolContainer.visibility = View.GONE


        // Only the extra's presence is checked; its value is ignored.
        if (intent.hasExtra("dontFingerprint")) {
            loginFragment!!.setFingerprintAvailableState(true)
        }

        if (intent.hasExtra("showError")) {
            // Waits at least 200 ms off the main thread, then posts showMessage to the UI thread;
            // a "showError" extra that is not a string makes the !! throw there.
            GlobalScope.launch {
                delay(200)
                runOnUiThread {
                    loginFragment!!.showMessage(
                        intent.getStringExtra("showError")!!,
                        true
                    )
                }
            }
        }

        // Bound to this activity's lifecycle, so events are handled only while it is at least
        // started.
        loginViewModel.events.observe(this) {
            Log.d("Login Activity", "State: $it")
            when (it) {
                is LoginUiState.Reset -> {
                    loginFragment!!.resetLoginForm()
                    showLoginContainer()
                }

                is LoginUiState.MultipleAuthentications -> {
                    showSchoolContainer()
                }

                is LoginUiState.CurrentUserReceived -> {
                    // Assumes a stored current user; a null here throws.
                    val user = viewModel.getCurrentUserObject()!!
                    // Compared with == true, so a null childrenToVerify is handled as false and
                    // leads to MainActivity.
                    if (user.childrenToVerify == true) {
                        if (isLaunchedFromNotification()) {
                            replaceAllActivitiesWithJust(ChildVerificationActivity::class.java) {
                                putExtra("launchedFromNotification", true)
                            }
                        } else {
                            replaceAllActivitiesWithJust(ChildVerificationActivity::class.java)
                        }
                    } else {
                        if (isLaunchedFromNotification()) {
                            replaceAllActivitiesWithJust(MainActivity::class.java) {
                                putExtra("launchedFromNotification", true)
                            }
                        } else {
                            replaceAllActivitiesWithJust(MainActivity::class.java)
                        }
                    }
                }

                is LoginUiState.Idle -> {
                    // Marks the lock screen as the root of the new task.
                    replaceAllActivitiesWithJust(LockScreenActivity::class.java) {
                        putExtra("isRootIntent", true)
                    }
                }

                is LoginUiState.AuthenticationError -> {
                    // Opens the same web help page as the Cancelled branch below.
                    openLoginHelpPage()
                }

                is LoginUiState.Cancelled -> {
                    openLoginHelp()
                }

                is LoginUiState.Success -> {
                    showLoginContainer()
                }

                // The login form follows the other states itself.
                else -> {
                }
            }
        }

        // Only true shows the login container with the two-factor screen; false is ignored.
        loginViewModel.dismissMessageLiveData.observe(this){
            if (it) {
                showLoginContainer()
                loginFragment!!.showTwoFactorScreen()
            }
        }

        setRunMode(RunMode.NONE)
        // The four checks pick at most one call, the first stage whose flag is false; for example
        // created and updated true with update2 false runs only refreshSessionStatus, and all four
        // true runs none.
        if (!viewModel.getReferenceMaterialCreated()) {
            loginViewModel.refreshCurrentUser()
        }
        if (viewModel.getReferenceMaterialCreated() && !viewModel.getReferenceMaterialUpdated()) {
            loginViewModel.refreshLoginPrompt()
        }
        if (viewModel.getReferenceMaterialCreated() && viewModel.getReferenceMaterialUpdated() && !viewModel.getReferenceMaterialUpdate2()) {
            loginViewModel.refreshSessionStatus()
        }
        if (viewModel.getReferenceMaterialCreated() && viewModel.getReferenceMaterialUpdated() && viewModel.getReferenceMaterialUpdate2() && !viewModel.getReferenceMaterialUpdate3()) {
            loginViewModel.runBackgroundRefresh()
        }
    }

    /**
     * Called by LoginFragment through the listener interface; starts the view model's loading
     * state.
     */
    override fun onLoginRequired() {
        loginViewModel.showLoading()
    }
}
