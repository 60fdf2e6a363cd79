package com.weltalia.tapestryandroid.valdeLor

import android.view.View
import app.sync.StandIn
import com.weltalia.tapestryandroid.JournalScreens
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A child's day (OverviewActivity) from the home screen's name link: its entries, two comments added, an entry deleted. */
class CareDiaryOverviewTest : CareDiaryHost() {

    private fun sleepHeld() = stubserver.StubServer.state().diaryEntries()
        .filter { it.get("childId").asInt == 502 && it.getAsJsonObject("detail").has("sleepCare") }

    @Test
    fun aChildsDayListsItsEntriesTakesTwoCommentsAndDeletesAnEntry() {
        val home = CareDiary.home()
        // Maya put to bed today, sent by the sync.
        CareDiary.select(home, "Maya Jones")
        CareDiary.tap(home, R.id.bed_in_icon)
        CareDiary.sync()
        assertEquals(1, sleepHeld().size)

        CareDiary.rows(home).getValue("Maya Jones").findViewById<View>(R.id.list_row_name).performClick()
        CareDiary.pass()
        val day = CareDiary.next(home)
        JournalScreens.awaitText(day, "Put to bed")
        assertTrue(Screens.texts(day).containsAll(listOf("Maya Jones", "Sleep")))

        // Two comments, each sent with its own operation by the sync.
        val comments = listOf("Slept well", "Woke up happy")
        for (text in comments) {
            CareDiary.type(day, R.id.overview_comment_text, text)
            CareDiary.tap(day, R.id.overview_comment_send)
            CareDiary.pass(1000)
        }
        CareDiary.until { StandIn.call { StandIn.koin<app.days.repository.CommentRepository>().getCommentList(12, 1001, 3) }.size == 2 }
        CareDiary.sync()
        val held = stubserver.StubServer.state().diaryComments().filter { it.get("message").asString in comments }
        assertEquals(comments.sorted(), held.map { it.get("message").asString }.sorted())
        held.forEach { assertEquals(502 to 12, it.get("childId").asInt to it.get("userId").asInt) }
        // The day read again shows them: the day before has no comment, and today's, read from the stand-in, has both.
        CareDiary.tap(day, R.id.overview_date_previous)
        CareDiary.until { Screens.texts(day).none { it.trim() in comments } }
        CareDiary.tap(day, R.id.overview_date_next)
        CareDiary.until { Screens.texts(day).map { it.trim() }.containsAll(comments) }

        // Delete, confirmed in the dialog, reaches the stand-in at the next sync.
        JournalScreens.awaitText(day, "Delete").performClick()
        CareDiary.pass()
        assertTrue(Screens.texts(day).contains("Delete this entry?"))
        Screens.tapText("Continue")
        // Marked for deletion (23), which the sync sends.
        CareDiary.until { StandIn.call { StandIn.koin<app.days.repository.EntryRepository>().getEntriesByKind(12, 1001, 23) }.isNotEmpty() }
        CareDiary.sync()
        assertEquals(0, sleepHeld().size)
    }
}
