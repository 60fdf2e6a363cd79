/*
 * Exercises the settings tab's account screens after StandIn.start and SettingsScreens.hostSetUp,
 * opening each one by clicking its button on the settings screen. Input goes in through
 * SettingsScreens.type followed by a save click. Results are read from the screen's message view
 * or from the account records in StubServer.state(), polled with SettingsScreens.await while a
 * request is in flight. tearDown undoes SettingsScreens, StandIn and Koin in that order.
 */
package com.weltalia.tapestryandroid.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.assessment.AppPreferences
import app.sync.StandIn
import app.viewmodel3.LoginViewModel
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.ChangeEmailActivity
import com.weltalia.tapestryandroid.ChangePasswordActivity
import com.weltalia.tapestryandroid.LoginActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.SaveEmailActivity
import com.weltalia.tapestryandroid.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The account screens of the settings tab: change password, change e-mail, saved e-mail. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before fun setUp() { StandIn.start(); SettingsScreens.hostSetUp() }
    @After fun tearDown() { SettingsScreens.tearDown(); StandIn.stop(); stopKoin() }

    private fun message(screen: ChangePasswordActivity) = screen.findViewById<TextView>(R.id.change_password_message).text.toString()

    /**
     * Every attempt types all three fields before the save click, the old password last.
     */
    private fun ChangePasswordActivity.save(new: String, again: String, old: String) {
        SettingsScreens.type(this, R.id.newPassword, new)
        SettingsScreens.type(this, R.id.newPassword2, again)
        SettingsScreens.type(this, R.id.oldPassword, old)
        findViewById<View>(R.id.change_password_save).performClick()
    }

    @Test
    fun theNewPasswordMeetingThePolicyIsAcceptedAndTheNextLoginUsesIt() {
        val screen = SettingsScreens.click(SettingsScreens.open(), R.id.user_change_password_button, ChangePasswordActivity::class.java)
        // The requirements text is filled asynchronously, so the test waits until it is non-empty.
        // The text is then the assertion message, shown if any of the three phrases is missing.
        val policy = SettingsScreens.await { screen.findViewById<TextView>(R.id.password_requirements).text.toString().takeIf { it.isNotEmpty() } }
        assertTrue(policy, policy.contains("at least 8 characters and") && policy.contains("at least 1 symbol") && policy.contains("obvious word"))

        screen.save("Oak-Tree-2025", "Oak-Tree-2025", SettingsScreens.BEN_PASSWORD)
        // Success is judged by the server's stored password for the account turning into the new
        // value.
        SettingsScreens.await { StubServer.state().account(SettingsScreens.BEN).get("password").asString.takeIf { it == "Oak-Tree-2025" } }

        // The login view model comes from Koin and signs in with no screen involved; a
        // SingleAuthentication event shows that the new password is accepted.
        val login = StandIn.koin<LoginViewModel>()
        login.signIn(SettingsScreens.BEN, "Oak-Tree-2025")
        SettingsScreens.await { login.events.value as? AuthenticationResult.SingleAuthentication }
    }

    @Test
    fun aPasswordFailingThePolicyOrItsRepeatIsRefused() {
        val screen = SettingsScreens.click(SettingsScreens.open(), R.id.user_change_password_button, ChangePasswordActivity::class.java)
        screen.save("Oak-Tree-2025", "Oak-Tree-2026", SettingsScreens.BEN_PASSWORD)
        // The mismatch is asserted without waiting, so the message is already set when save
        // returns.
        assertEquals("The new passwords do not match", message(screen))

        // The policy refusals need await. A 7-character word gets the too-short message, and a
        // 13-character one with no capital gets the policy message.
        screen.save("oaktree", "oaktree", SettingsScreens.BEN_PASSWORD)
        SettingsScreens.await { message(screen).takeIf { it == "The new password is too short." } }
        screen.save("oak-tree-2025", "oak-tree-2025", SettingsScreens.BEN_PASSWORD)
        SettingsScreens.await { message(screen).takeIf { it == "The new password does not meet the password policy." } }
        // After all three refusals the server still holds the original password.
        assertEquals(SettingsScreens.BEN_PASSWORD, StubServer.state().account(SettingsScreens.BEN).get("password").asString)
    }

    @Test
    fun theNewEmailAddressReachesTheServerAndOneWithoutAtIsRefused() {
        val screen = SettingsScreens.click(SettingsScreens.open(), R.id.user_change_email_button, ChangeEmailActivity::class.java)
        // The same address without @ goes in both fields, and the answer is this message with no
        // account ever created under it.
        SettingsScreens.type(screen, R.id.oldLoginInput, "ben.carter.acorns.example")
        SettingsScreens.type(screen, R.id.newLoginInput, "ben.carter.acorns.example")
        SettingsScreens.type(screen, R.id.passwordField, SettingsScreens.BEN_PASSWORD)
        screen.findViewById<View>(R.id.saveButton).performClick()
        Screens.idle()
        assertEquals("The e-mail addresses do not match", screen.findViewById<TextView>(R.id.messagesView).text.toString())
        assertNull(StubServer.state().account("ben.carter.acorns.example"))

        SettingsScreens.type(screen, R.id.oldLoginInput, "ben.carter@acorns.example")
        SettingsScreens.type(screen, R.id.newLoginInput, "ben.carter@acorns.example")
        screen.findViewById<View>(R.id.saveButton).performClick()
        // Waits for an account under the new address; the old address must then have no record, so
        // the account was moved, not copied.
        SettingsScreens.await { StubServer.state().account("ben.carter@acorns.example") }
        assertEquals(null, StubServer.state().account(SettingsScreens.BEN))
    }

    @Test
    fun aSavedEmailIsOfferedOnTheLoginScreenUntilItIsCleared() {
        val settings = SettingsScreens.open()
        val save = SettingsScreens.click(settings, R.id.save_email_button, SaveEmailActivity::class.java)
        SettingsScreens.type(save, R.id.saveEmailNewEmailField, "ben@acorns.example")
        save.findViewById<View>(R.id.saveEmailSaveButton).performClick()
        Screens.idle()
        // The looper has run, so the typed address is now stored in AppPreferences.
        assertEquals("ben@acorns.example", AppPreferences().savedEmail)

        // Logging out from settings opens the login screen with its field filled from the saved
        // e-mail.
        val login = SettingsScreens.click(settings, R.id.user_logout_button, LoginActivity::class.java)
        assertEquals("ben@acorns.example", login.findViewById<EditText>(R.id.username_field).text.toString())

        // The screen opens with the stored address in its field, and saving it unchanged clears
        // the preference.
        val again = Screens.start(SaveEmailActivity::class.java)
        assertEquals("ben@acorns.example", again.findViewById<EditText>(R.id.saveEmailNewEmailField).text.toString())
        again.findViewById<View>(R.id.saveEmailSaveButton).performClick()
        Screens.idle()
        assertEquals("", AppPreferences().savedEmail)
    }
}
