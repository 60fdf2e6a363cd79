package com.weltalia.tapestryandroid.valdeLor

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import app.days.repository.EntryRepository
import app.sync.StandIn
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The care diary's entry editors, from the home screen, for Maya (502) and Oliver (501): each entry
 * is saved as a draft, opened again from the drafts list with its values, sent, and after the sync
 * the stand-in holds it for both children.
 */
class CareDiaryEntriesTest : CareDiaryHost() {

    /** The stored entries (Ben's, user 12 at school 1001, as the view models key them) in one status. */
    private fun stored(status: Int) = StandIn.call { StandIn.koin<EntryRepository>().getEntriesByKind(12, 1001, status) }

    /** The entries of this type the stand-in holds: one for each of the two children (the group's entry, child 0, aside). */
    private fun heldForBoth(type: String) = CareDiary.held(type).filterKeys { it != 0 }.also { assertEquals(setOf(501, 502), it.keys) }.values

    /** The suggestions an editor's list shows (none while it is hidden). */
    private fun suggested(list: RecyclerView) = if (list.visibility != View.VISIBLE) emptyList() else
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_title).text.toString() }

    /** Saves the draft, opens it again from the drafts list (where it must show these texts), sends it and syncs. */
    private fun draftReopenSend(home: Activity, editor: Activity, draft: Int, status: String, send: Int, vararg shown: String) {
        CareDiary.tap(editor, draft)
        assertTrue(editor.isFinishing)
        val again = CareDiary.reopen(home, status)
        assertTrue(Screens.texts(again).containsAll(shown.toList()))
        CareDiary.tap(again, send)
        assertTrue(again.isFinishing)
        CareDiary.sync()
    }

    @Test
    fun aMealWithAFoodAndADrinkIsDraftedReopenedAndSentForEachChild() {
        val home = CareDiary.home()
        val meal = CareDiary.newEntry(home, R.id.btn_meal)
        // Typing offers the school's drinks and foods (the quick fills the sync stores) that match.
        CareDiary.type(meal, R.id.drink_name, "i")
        assertEquals(listOf("Milk", "Juice"), suggested(meal.findViewById(R.id.drink_recycler)))
        CareDiary.type(meal, R.id.food_name, "a")
        assertEquals(listOf("Pasta", "Sandwich"), suggested(meal.window.decorView.findViewWithTag(4000)))
        CareDiary.type(meal, R.id.drink_name, "Water")
        CareDiary.type(meal, R.id.drink_quantity, "100")
        CareDiary.type(meal, R.id.food_name, "Pasta")
        CareDiary.tap(meal, R.id.food_quantity_dropdown)
        CareDiary.tap(meal, R.id.quantity_2)
        CareDiary.tap(meal, R.id.na_meal_savedraft)
        // The draft (the group's entry and one for each child) waits as status 10 and is counted on the home screen.
        assertEquals(listOf(0, 501, 502), stored(10).map { it.retryCount }.sorted())

        val again = CareDiary.reopen(home, "Meal")
        assertTrue(Screens.texts(again).containsAll(listOf("Water", "100", "Pasta")))
        CareDiary.tap(again, R.id.na_meal_send)
        // Sending moves the drafts on to 12, which the sync sends.
        CareDiary.until { stored(12).map { it.retryCount }.sorted() == listOf(0, 501, 502) }
        assertTrue(stored(10).isEmpty())
        CareDiary.sync()
        // All three are taken, the group's too: none is left queued (7) or waiting to be sent (12, 13).
        assertEquals(emptyList<Int>(), listOf(7, 12, 13).flatMap { stored(it) }.map { it.retryCount })

        heldForBoth("meal").forEach {
            assertEquals("Water", it.getAsJsonObject("drink").get("name").asString)
            assertEquals("100", it.getAsJsonObject("drink").get("quantity").asString)
            assertEquals("Pasta", it.getAsJsonArray("foods")[0].asJsonObject.get("name").asString)
            assertEquals("most", it.getAsJsonArray("foods")[0].asJsonObject.get("quantity").asString)
        }
    }

    @Test
    fun aMilkFeedIsDraftedReopenedAndSentForEachChild() {
        val home = CareDiary.home()
        val milk = CareDiary.newEntry(home, R.id.btn_milk)
        CareDiary.type(milk, R.id.mfFragDrinkName, "m")
        assertEquals(listOf("Formula", "Breast milk"), suggested(milk.findViewById(R.id.mfRecyclerView)))
        CareDiary.type(milk, R.id.mfFragDrinkName, "Formula")
        CareDiary.type(milk, R.id.mfFragQuantity, "150")
        draftReopenSend(home, milk, R.id.save_draft_button, "Milk", R.id.send_button, "Formula", "150")

        heldForBoth("milkFeed").forEach { assertEquals("150", it.getAsJsonObject("drink").get("quantity").asString) }
    }

    @Test
    fun aSleepCheckIsDraftedReopenedAndSentForEachChild() {
        val home = CareDiary.home()
        val sleep = CareDiary.newEntry(home, R.id.btn_sleep)
        CareDiary.type(sleep, R.id.sleepStateInput, "a")
        assertEquals(listOf("Asleep", "Awake"), suggested(sleep.findViewById(R.id.sleepStateRecycler)))
        CareDiary.type(sleep, R.id.sleepLocationInput, "t")
        assertEquals(listOf("Cot", "Mat"), suggested(sleep.findViewById(R.id.sleepLocationRecycler)))
        CareDiary.type(sleep, R.id.sleepStateInput, "Asleep")
        CareDiary.type(sleep, R.id.sleepLocationInput, "Cot")
        draftReopenSend(home, sleep, R.id.save_draft_button, "Sleep", R.id.send_button, "Asleep", "Cot")

        heldForBoth("sleepCare").forEach {
            assertEquals("Asleep", it.get("state").asString)
            assertEquals("Cot", it.get("location").asString)
        }
    }

    @Test
    fun aToiletVisitIsDraftedReopenedAndSentForEachChild() {
        val home = CareDiary.home()
        val toilet = CareDiary.newEntry(home, R.id.btn_toilet)
        CareDiary.tap(toilet, R.id.chkNappyAction3)
        CareDiary.tap(toilet, R.id.chkPottyAction2)
        CareDiary.tap(toilet, R.id.draft)
        val again = CareDiary.reopen(home, "Toilet")
        assertTrue(again.findViewById<android.widget.CheckBox>(R.id.chkNappyAction3).isChecked)
        CareDiary.tap(again, R.id.send)
        CareDiary.sync()

        heldForBoth("toiletVisit").forEach {
            assertTrue(it.getAsJsonObject("nappyState").get("wet").asBoolean)
            assertTrue(it.getAsJsonObject("pottyActions").get("wee").asBoolean)
        }
    }

    @Test
    fun aGeneralLogIsDraftedReopenedAndSentForEachChild() {
        val home = CareDiary.home()
        val log = CareDiary.newEntry(home, R.id.btn_general)
        CareDiary.type(log, R.id.container_Name, "Painting")
        CareDiary.type(log, R.id.container_Additional, "Blue paint")
        draftReopenSend(home, log, R.id.draft_button, "General log", R.id.send_button, "Painting", "Blue paint")

        heldForBoth("generalLog").forEach { assertEquals("Painting", it.get("text").asString) }
    }

    /** Sets the time picker the editor shows after tapping this time. */
    private fun pickTime(editor: Activity, field: Int, hour: Int, minute: Int) {
        CareDiary.tap(editor, field)
        editor.findViewById<TimePicker>(R.id.time_picker).apply { this.hour = hour; this.minute = minute }
        CareDiary.tap(editor, R.id.time_picker_submit)
    }

    /** In a sandbox of its own: Compose's process-wide recomposer does not start again for a later test in a shared one. */
    @Test
    @Config(instrumentedPackages = ["sandbox.careDiary.endTime"])
    fun aGeneralLogThatEndsBeforeItStartsIsRefused() {
        val home = CareDiary.home()
        val log = CareDiary.newEntry(home, R.id.btn_general)
        CareDiary.type(log, R.id.container_Name, "Story time")
        pickTime(log, R.id.time_field_start, 10, 30)
        pickTime(log, R.id.time_field_end, 9, 5)
        CareDiary.tap(log, R.id.send_button)

        // Refused: the end-time notice shows, the editor stays open and nothing is queued for sending.
        CareDiary.until { Screens.texts(log).contains("End time") }
        assertFalse(log.isFinishing)
        assertTrue(stored(12).isEmpty())

        // Zero-padded times compare in time order: 09:05 to 10:30 is accepted.
        Screens.tapText("Continue")
        pickTime(log, R.id.time_field_start, 9, 5)
        pickTime(log, R.id.time_field_end, 10, 30)
        CareDiary.tap(log, R.id.send_button)
        assertTrue(log.isFinishing)
        CareDiary.until { stored(12).map { it.retryCount }.sorted() == listOf(0, 501, 502) }
    }
}
