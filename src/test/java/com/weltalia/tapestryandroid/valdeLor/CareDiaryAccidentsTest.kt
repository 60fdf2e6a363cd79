package com.weltalia.tapestryandroid.valdeLor

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.sync.StandIn
import com.google.gson.JsonObject
import com.weltalia.tapestryandroid.JournalScreens
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Accidents: a new one with its first aider and body map is sent; the seeded one of Maya's awaiting
 * approval (4002) is approved and signed from the unapproved list.
 */
class CareDiaryAccidentsTest : CareDiaryHost() {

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

    /** The home screen, with Maya's accident approved from the unapproved list: it then waits to be discussed. */
    private fun approved(): Activity {
        val home = CareDiary.home()
        assertEquals("1 unapproved accident", home.findViewById<TextView>(R.id.text_unapproved_accidents).text.toString())

        val accident = openFromList(home, "Requiring approval")
        // The accident as the server sent it, with its first aider named.
        assertTrue(Screens.texts(accident).containsAll(listOf("Tripped in the garden and grazed her knee.", "Ben Carter")))
        CareDiary.tap(accident, R.id.approveButton)
        assertTrue(accident.isFinishing)
        CareDiary.sync()
        assertEquals(12, held().get("approvedByUserId").asInt)
        return home
    }

    /** Approved but unsigned, Maya's accident waits to be discussed: opened, discussed, to be signed this way by Rita Smith. */
    private fun toSign(way: Int): Activity {
        val again = openFromList(approved(), "Requiring discussion")
        CareDiary.tap(again, R.id.discussedButton)
        CareDiary.tap(again, way)
        CareDiary.type(again, R.id.signeeName, "Rita Smith")
        return again
    }

    /** Submits the signature; after the sync run, the signature the stand-in holds, in Rita Smith's name. */
    private fun signed(accident: Activity): JsonObject {
        CareDiary.tap(accident, R.id.signingSubmit)
        assertTrue(accident.isFinishing)
        CareDiary.sync()
        return held().getAsJsonObject("signature").also { assertEquals("Rita Smith", it.get("name").asString) }
    }

    @Test
    fun anAccidentAwaitingApprovalIsListedApprovedAndSignedByNameOnPaper() {
        val signature = signed(toSign(R.id.signHardcopyButton))
        assertEquals(12, signature.get("witnessUserId").asInt)
        assertTrue(signature.get("imageUrl") == null || signature.get("imageUrl").isJsonNull)
    }

    @Test
    fun anApprovedAccidentIsSignedDigitallyWithTheSignatureDrawn() {
        val again = toSign(R.id.signDigitalButton)
        // Without a signature drawn the name alone is refused: the accident stays open.
        CareDiary.tap(again, R.id.signingSubmit)
        assertTrue(!again.isFinishing)

        // The signing area opens AccidentSignature; the signature drawn there shows once it is saved.
        CareDiary.tap(again, R.id.signingImage)
        val pad = CareDiary.next(again).also { CareDiary.pass(1000) }
        val area = pad.findViewById<ViewGroup>(R.id.signing_image_view)
        draw(area.getChildAt(area.childCount - 1))
        CareDiary.tap(pad, R.id.signing_submit)
        assertTrue(pad.isFinishing)
        CareDiary.resume(again)
        assertTrue(again.findViewById<android.widget.ImageView>(R.id.signingImage).drawable != null)

        val image = signed(again).get("imageUrl").asString
        assertTrue(image.startsWith("data:image/png;base64,"))
        assertEquals(com.google.common.hash.Hashing.sha256().hashString(image.removePrefix("data:image/png;base64,"), Charsets.UTF_8).toString(),
            held().getAsJsonObject("signature").get("imageHash").asString)
        // The stand-in answered the signing without an error: no update is left awaiting its answer (21).
        assertTrue(StandIn.call { StandIn.koin<app.days.repository.EntryRepository>().getEntriesByKind(12, 1001, 21) }.isEmpty())
    }

    /** A stroke across the middle of a view, as a finger draws it. */
    private fun draw(view: View) {
        val t = SystemClock.uptimeMillis()
        val (w, h) = view.width.toFloat() to view.height.toFloat()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 3, h / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, h / 2 + 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 2 * w / 3, h / 2 + 20, 0))
        CareDiary.pass()
    }

    @Test
    fun aNewAccidentWithItsFirstAiderAndBodyMapReachesTheStandIn() {
        val home = CareDiary.home()
        val accident = CareDiary.newEntry(home, R.id.btn_accident)
        CareDiary.type(accident, R.id.whatHappened, "Bumped heads on the slide")
        CareDiary.type(accident, R.id.firstAid, "Cold compress")

        // The first aiders, picked in the staff list (the user is picked already), come back as the screen's result.
        CareDiary.tap(accident, R.id.firstAiders_dropdown)
        val started = shadowOf(accident).peekNextStartedActivityForResult()
        val staff = CareDiary.next(accident).also { CareDiary.pass(1000) }
        assertTrue(Screens.texts(staff).contains("1 staff member selected"))
        JournalScreens.tap(staff, "Anna Baker ")
        CareDiary.pass()
        assertTrue(Screens.texts(staff).contains("2 staff members selected"))
        CareDiary.tap(staff, R.id.done_button)
        shadowOf(accident).receiveResult(started.intent, shadowOf(staff).resultCode, shadowOf(staff).resultIntent)
        CareDiary.pass()
        // The page names the first aiders the app has a record of (the user's own, from the login).
        assertTrue(Screens.texts(accident).contains("Ben Carter"))

        // The body map, drawn on and saved.
        CareDiary.tap(accident, R.id.addBodyMap)
        val bodyMap = CareDiary.next(accident).also { CareDiary.pass(1000) }
        CareDiary.tap(bodyMap, R.id.pencilButton)
        val container = bodyMap.findViewById<ViewGroup>(R.id.bodyMapImageContainer)
        draw(container.getChildAt(container.childCount - 1))
        CareDiary.tap(bodyMap, R.id.bodyMapSubmit)
        assertTrue(bodyMap.isFinishing)
        CareDiary.resume(accident)

        CareDiary.tap(accident, R.id.sendButton)
        assertTrue(accident.isFinishing)
        CareDiary.sync()
        val sent = CareDiary.held("accident").filterKeys { it != 0 }.filterValues { it.get("description").asString != "Tripped in the garden and grazed her knee." }
        assertEquals(setOf(501, 502), sent.keys)
        sent.values.forEach {
            assertEquals("Bumped heads on the slide", it.get("description").asString)
            assertEquals(listOf(11, 12), it.getAsJsonArray("firstAiderUserIds").map { id -> id.asInt })
            assertTrue(it.getAsJsonObject("bodyMap").get("imageUrl").asString.startsWith("data:image/png;base64,"))
        }
    }
}
