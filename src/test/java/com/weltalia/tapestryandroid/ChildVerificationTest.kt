package com.weltalia.tapestryandroid

import android.app.Activity
import app.sync.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Issue 10, job 5: a relative confirms each child's date of birth after login (ChildVerificationActivity). */
@RunWith(RobolectricTestRunner::class)
class ChildVerificationTest {
    @Before
    fun setUp() = StandIn.start()

    @After
    fun tearDown() {
        StandIn.stop()
        // Koin's context is global to the process, so stopping it here lets the next test start a
        // new one.
        stopKoin()
    }

    /**
     * Screens.await runs frames until the lambda gives non-null, so this returns once the text
     * shows, or fails with an AssertionError after its 20 s limit.
     */
    private fun until(activity: Activity, text: String) =
        Screens.await { Screens.texts(activity).takeIf { text in it } }

    /** Rita (a relative) logs in; her child Oliver (born 14 March) waits to be verified. */
    private fun verification(): Activity {
        val screen = Screens.logIn("rita@family.example", "Rita-2024!")
        // With a child still pending, the login lands on the verification screen rather than the
        // journal.
        assertTrue(screen is ChildVerificationActivity)
        // Three attempts is the count the tests below step down from.
        until(screen, "Attempts left: 3")
        return screen
    }

    /** The stand-in's record of Oliver awaiting verification (null once none is pending). */
    private fun pending() = StubServer.state().user(15).getAsJsonArray("childrenToVerify").firstOrNull()?.asJsonObject

    /**
     * Opens a picker by tapping the value it shows, then taps the wanted value.
     */
    private fun pick(current: String, choice: String) {
        Screens.tapText(current)
        Screens.tapText(choice)
    }

    @Test
    fun aWrongDateCountsDownAndTheRightOneVerifiesAndOpensTheJournal() {
        val screen = verification()
        Screens.tapText("Verify")

        Screens.tapText("Confirm") // 01 January
        // Confirming with the pickers untouched submits a date that does not match, so the count
        // goes from 3 to 2 on screen and in the server's record.
        until(screen, "Attempts left: 2")
        assertTrue("That date of birth does not match" in Screens.texts(screen))
        assertEquals(2, pending()!!.get("remainingAttempts").asInt)

        pick("01", "14")
        pick("January", "March")
        Screens.tapText("Confirm")
        until(screen, "Oliver is verified")
        // A match removes the child from childrenToVerify, so pending() returns null.
        assertEquals(null, pending())

        Screens.tapText("Complete registration")
        // Screens.next gives the intent the screen launched, and starting that intent must give
        // the journal.
        assertTrue(Screens.start(Screens.next(screen)) is MainActivity)
    }

    @Test
    fun threeWrongDatesUseUpTheAttempts() {
        val screen = verification()
        Screens.tapText("Verify")
        // left runs 2, 1, 0. After the last wrong date no countdown text is awaited, because the
        // screen shows the out-of-attempts message instead.
        for (left in 2 downTo 0) {
            Screens.tapText("Confirm")
            if (left > 0) until(screen, "Attempts left: $left")
        }

        // Out of attempts the date check closes; the child counts as done, so registration can complete.
        until(screen, "Oliver could not be verified: no attempts left")
        // Unlike a match, running out keeps the record pending, with its attempts at zero.
        assertEquals(0, pending()!!.get("remainingAttempts").asInt)
        assertTrue("Complete registration" in Screens.texts(screen))
    }

    @Test
    fun notMyChildUnlinksTheChildAtTheServer() {
        val screen = verification()
        // This asks for confirmation before anything is sent.
        Screens.tapText("Not my child")
        until(screen, "Is Oliver not your child?")

        Screens.tapText("Continue")
        until(screen, "Complete registration")
        assertEquals(null, pending())
        // 501 must be gone from the user's children at the server, not just from the pending list.
        assertFalse(StubServer.state().user(15).getAsJsonArray("children").any { it.asInt == 501 })
    }
}
