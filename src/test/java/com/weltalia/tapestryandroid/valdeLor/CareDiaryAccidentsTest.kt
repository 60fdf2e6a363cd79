package com.weltalia.tapestryandroid.valdeLor

import android.app.Activity
import android.widget.TextView
import app.sync.StandIn
import com.google.gson.JsonObject
import com.weltalia.tapestryandroid.JournalScreens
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
import org.robolectric.annotation.Config

/** Accidents: the seeded one of Maya's awaiting approval (4002) is approved and signed from the unapproved list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class CareDiaryAccidentsTest {

    @Before
    fun setUp() = StandIn.start()

    @After
    fun tearDown() {
        CareDiary.close()
        StandIn.stop()
        stopKoin()
    }

    /** The stand-in's accident 4002. */
    private fun held(): JsonObject = stubserver.StubServer.state().diaryEntries().single { it.get("id").asInt == 4002 }
        .getAsJsonObject("detail").getAsJsonObject("accident")

    /** The unapproved list from the home screen, loaded, and Maya's accident opened under this heading. */
    private fun openFromList(home: Activity, heading: String): Activity {
        CareDiary.tap(home, R.id.text_unapproved_accidents)
        val list = CareDiary.next(home)
        JournalScreens.awaitText(list, heading)
        JournalScreens.awaitText(list, "Maya Jones").performClick()
        CareDiary.pass()
        return CareDiary.next(list).also { CareDiary.pass(1000) }
    }

    @Test
    fun anAccidentAwaitingApprovalIsListedApprovedAndSignedByNameOnPaper() {
        val home = CareDiary.home()
        assertEquals("1 unapproved accident", home.findViewById<TextView>(R.id.text_unapproved_accidents).text.toString())

        val accident = openFromList(home, "Requiring approval")
        assertTrue(Screens.texts(accident).contains("Tripped in the garden and grazed her knee."))
        CareDiary.tap(accident, R.id.approveButton)
        assertTrue(accident.isFinishing)
        CareDiary.sync()
        assertEquals(12, held().get("approvedByUserId").asInt)

        // Approved but unsigned, it waits to be discussed: signed on paper, by name.
        val again = openFromList(home, "Requiring discussion")
        CareDiary.tap(again, R.id.discussedButton)
        CareDiary.tap(again, R.id.signHardcopyButton)
        CareDiary.type(again, R.id.signeeName, "Rita Smith")
        CareDiary.tap(again, R.id.signingSubmit)
        assertTrue(again.isFinishing)
        CareDiary.sync()
        val signature = held().getAsJsonObject("signature")
        assertEquals("Rita Smith", signature.get("name").asString)
        assertEquals(12, signature.get("witnessUserId").asInt)
    }
}
