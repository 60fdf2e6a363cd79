/*
 * Drives the change-PIN screen opened from the settings tab after Ben logs in, and checks the PIN
 * the stub server stores for user 12. Each test opens the screen through SettingsScreens.click,
 * enters digits by touch through enter, and then polls the server state or the screen's texts with
 * SettingsScreens.await. The first test also feeds the new PIN to the LockScreenViewModel to show
 * it now unlocks. The others check that a mismatch or a wrong current PIN leaves the stored 2468
 * in place.
 */
package com.weltalia.tapestryandroid.settings

import android.view.View
import app.assessment.AppPreferences
import app.sync.StandIn
import app.viewmodel3.LockScreenViewModel
import com.weltalia.tapestryandroid.AuthenticationState
import com.weltalia.tapestryandroid.ChangePinActivity
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Change PIN from the settings tab: the new PIN twice, then the password (or, without one, the current PIN). */
@RunWith(RobolectricTestRunner::class)
class ChangePinTest {
    @Before fun setUp() { StandIn.start(); SettingsScreens.hostSetUp() }
    /**
     * The opened screens' view models are cleared before StandIn and Koin stop, so their timers
     * end while the app is still up.
     */
    @After fun tearDown() { SettingsScreens.tearDown(); StandIn.stop(); stopKoin() }

    /**
     * Indexed by digit value, so the list must stay in order from 0 to 9: keys[3] is pinButton3.
     */
    private val keys = listOf(R.id.pinButton0, R.id.pinButton1, R.id.pinButton2, R.id.pinButton3, R.id.pinButton4,
        R.id.pinButton5, R.id.pinButton6, R.id.pinButton7, R.id.pinButton8, R.id.pinButton9)

    /**
     * it - '0' turns a digit character into its index, e.g. '7' - '0' = 7; a non-digit would fall
     * outside the list and throw. Keys are pressed with down and up touch events, because they act
     * on touch, not on click.
     */
    private fun ChangePinActivity.enter(pin: String) = pin.forEach { SettingsScreens.press(this, keys[it - '0']) }

    private fun openChangePin(): ChangePinActivity =
        SettingsScreens.click(SettingsScreens.open(), R.id.user_change_pin_button, ChangePinActivity::class.java)

    @Test
    fun theNewPinIsSetWithThePasswordAndTheLockScreenThenTakesIt() {
        // The first four digits set the new PIN, the next four confirm it, and the password then
        // authorises the save.
        val screen = openChangePin()
        screen.enter("1357")
        screen.enter("1357")
        SettingsScreens.type(screen, R.id.passwordInput, SettingsScreens.BEN_PASSWORD)
        screen.findViewById<View>(R.id.saveButton).performClick()

        // takeIf gives null for any other value, so await keeps polling until the stub server
        // holds 1357 for user 12, for up to 20 s.
        SettingsScreens.await { StubServer.state().user(12).get("pin").asString.takeIf { it == "1357" } }
        // Matched by prefix, so any text after the message does not matter.
        SettingsScreens.await { Screens.texts(screen).firstOrNull { it.startsWith("Your PIN has been changed.") } }

        // The lock screen's view model takes the new PIN one digit at a time with the looper idled
        // after each, and reaches SessionCreated only if it accepts 1357.
        val lock = StandIn.koin<LockScreenViewModel>()
        "1357".forEach { lock.addPinDigit(it.toString()); Screens.idle() }
        SettingsScreens.await { lock.uiStateLiveData.value as? AuthenticationState.SessionCreated }
    }

    @Test
    fun aMismatchedConfirmationIsRefusedBeforeAnyRequest() {
        val screen = openChangePin()
        screen.enter("1357")
        screen.enter("1358")

        // The mismatch is caught on the device: the toast shows, the screen returns to its first
        // prompt, and the server keeps 2468.
        assertEquals("The PINs do not match", ShadowToast.getTextOfLatestToast())
        assertTrue(Screens.texts(screen).contains("Enter your new PIN"))
        assertEquals("2468", StubServer.state().user(12).get("pin").asString)
    }

    @Test
    fun withoutAPasswordTheCurrentPinConfirmsItAndAWrongOneIsRefused() {
        val settings = SettingsScreens.open()
        val preferences = AppPreferences()
        val gson = com.google.gson.Gson()
        // A JSON round trip flips hasPassword to false, so the screen asks for the current PIN.
        // The replace works only if Gson writes the field as exactly "hasPassword":true.
        val user = gson.toJson(preferences.currentUserObject).replace("\"hasPassword\":true", "\"hasPassword\":false")
        preferences.currentUserObject = gson.fromJson(user, com.weltalia.tapestryandroid.objects.CurrentUser::class.java)

        val wrong = SettingsScreens.click(settings, R.id.user_change_pin_button, ChangePinActivity::class.java)
        // The third entry, 1111, is taken as the current PIN and does not match 2468.
        wrong.enter("1357"); wrong.enter("1357"); wrong.enter("1111")
        SettingsScreens.await { Screens.texts(wrong).firstOrNull { it == "The PIN is not correct." } }
        assertEquals("2468", StubServer.state().user(12).get("pin").asString)
        // Tried again on the same screen, the new PIN twice and the right current one change it.
        wrong.enter("1357"); wrong.enter("1357"); wrong.enter("2468")
        SettingsScreens.await { StubServer.state().user(12).get("pin").asString.takeIf { it == "1357" } }

        val right = SettingsScreens.click(settings, R.id.user_change_pin_button, ChangePinActivity::class.java)
        // A second screen, opened after the PIN became 1357, changes it back to 2468 with 1357 as
        // the current PIN.
        right.enter("2468"); right.enter("2468"); right.enter("1357")
        SettingsScreens.await { StubServer.state().user(12).get("pin").asString.takeIf { it == "2468" } }
    }
}
