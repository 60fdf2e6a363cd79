/*
 * Shows a splash composable and, once StartupViewModel picks a destination, replaces the whole
 * task with either the lock screen or the login screen. unlockedNavigation and lockedNavigation
 * each carry a destination name, and only the lockedNavigation path adds launchedFromNotification
 * to both targets. Observers are attached before initialize receives the launch intent's extras,
 * and any other destination string is ignored.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import runmode.RunModeState
import app.ui.FirstActivityComposables
import app.viewmodel3.StartupViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FirstActivity : AppCompatActivity() {

    private val viewModel: StartupViewModel by viewModel()

    /**
     * Method used to launch an Activity. Used so code is not repeated.
     * Configures Intent for activity based off of param, then finishes this activity.
     */
    fun replaceAllActivitiesWithJust(
        cls: Class<*>,
        applyBlock: Intent.() -> Unit = {}
    ) {
        // Set the latest interaction time to now.
        RunModeState.setBackgroundTime(System.currentTimeMillis())

        // Use the singleton App to grab the application Context
        val i = Intent(
            App.instance, // Tapestry Application
            cls
        ).apply {
            // NEW_TASK with CLEAR_TASK drops every existing activity in the task so the target
            // becomes its only one; applyBlock runs after this, so callers can add extras or even
            // replace these flags.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            applyBlock()
        }
        startActivity(i)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)

        val splashComposeView = findViewById<ComposeView>(R.id.composeView)

        splashComposeView.setContent(FirstActivityComposables.lambda_3)

        viewModel.unlockedNavigation.observe(this) { destination ->
            when (destination) {
                "LockScreenActivity" -> replaceAllActivitiesWithJust(LockScreenActivity::class.java) {
                    // The lock screen is told it is the root of the new task.
                    putExtra("isRootIntent", true)
                }
                "LoginActivity" -> replaceAllActivitiesWithJust(LoginActivity::class.java)
            }
        }
        viewModel.lockedNavigation.observe(this) { destination ->
            when (destination) {
                "LockScreenActivity" -> replaceAllActivitiesWithJust(LockScreenActivity::class.java) {
                    putExtra("isRootIntent", true)
                    putExtra("launchedFromNotification", true)
                }
                "LoginActivity" -> replaceAllActivitiesWithJust(LoginActivity::class.java) {
                    putExtra("launchedFromNotification", true)
                }
            }
        }
        // Called last so both observers are in place before the view model can post a destination.
        viewModel.initialize(intent.extras)
    }
}
