/*
 * Robolectric tests for FilterEvaluator, which sets each filter's state from its hideIf condition
 * over the other filters' currentChoices. filters() parses a list of three filters (age, staff,
 * room) with the room condition spliced in as raw JSON, so each test changes only that condition.
 * Each test sets choices, runs applyFilters and reads room's state: Hidden while the condition
 * holds, Idle otherwise, and left as it was, with an error text, when the condition cannot be
 * read.
 */
package app.assessment

import app.model.SelectionState
import com.google.gson.GsonBuilder
import com.weltalia.tapestryandroid.objects.FilterList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterEvaluatorTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    /** The filter list as the server sends it, read the way ObservationsRepository reads it. */
    private fun filters(roomHideIf: String): FilterList {
        val json = """
            {"etag": "e1", "filters": [
              {"label": "Age", "id": "age", "type": "single", "alwaysShowSet": false, "section": "",
               "defaultChoices": ["any"], "choices": [{"id": "any", "label": "Any"}, {"id": "baby", "label": "Baby"}]},
              {"label": "Staff", "id": "staff", "type": "multi", "alwaysShowSet": false, "section": "",
               "defaultChoices": [], "choices": [{"id": "ann", "label": "Ann"}, {"id": "bob", "label": "Bob"}]},
              {"label": "Room", "id": "room", "type": "single", "alwaysShowSet": false, "section": "",
               "defaultChoices": ["any"], "choices": [{"id": "any", "label": "Any"}], "hideIf": $roomHideIf}
            ]}
        """
        return GsonBuilder().registerTypeAdapter(FilterList::class.java, FilterListAdapter()).create()
            .fromJson(json, FilterList::class.java)
    }

    @Test
    fun hidesAFilterWhileItsConditionHoldsAndShowsItAgainWhenItStops() {
        // Room hides only when age is baby and staff includes ann.
        val list = filters("""["and", [["equals", "age", "baby"], ["contains", "staff", "ann"]]]""")
        val (age, staff, room) = list.filters
        age.currentChoices = mutableListOf("baby")
        staff.currentChoices = mutableListOf("bob")
        val evaluator = FilterEvaluator(list.filters)

        // Staff holds only bob, so the and fails; applyFilters still returns true and room stays
        // Idle.
        assertTrue(evaluator.applyFilters())
        assertEquals(SelectionState.Idle, room.state)

        // With ann added both parts hold and room turns Hidden, while age has no hideIf and stays
        // Idle; the same evaluator is reused, so each call reads the choices current at that
        // moment.
        staff.currentChoices = mutableListOf("bob", "ann")
        assertTrue(evaluator.applyFilters())
        assertEquals(SelectionState.Hidden, room.state)
        assertEquals(SelectionState.Idle, age.state)
        assertNull(evaluator.getError())
    }

    @Test
    fun notNegatesANestedExpressionAndNeverOverrides() {
        // With age at "any", equals baby fails, so the Idle result shows that notSet counts "any"
        // as not set, and not turns the true or into false; with "toddler" both parts are false,
        // not gives true, and room hides.
        val list = filters("""["not", ["or", [["notSet", "age"], ["equals", "age", "baby"]]]]""")
        val (age, _, room) = list.filters
        age.currentChoices = mutableListOf("any")
        assertTrue(FilterEvaluator(list.filters).applyFilters())
        assertEquals(SelectionState.Idle, room.state)

        age.currentChoices = mutableListOf("toddler")
        assertTrue(FilterEvaluator(list.filters).applyFilters())
        assertEquals(SelectionState.Hidden, room.state)

        // never keeps room (filters[2]) Idle although its inner condition, age equals any, holds.
        val never = filters("""["never", ["equals", "age", "any"]]""")
        never.filters[0].currentChoices = mutableListOf("any")
        assertTrue(FilterEvaluator(never.filters).applyFilters())
        assertEquals(SelectionState.Idle, never.filters[2].state)
    }

    @Test
    fun aMalformedConditionIsReportedAndLeavesTheFilterAsItWas() {
        // A not with no operand is a list of one item, fewer than the two a condition needs.
        val list = filters("""["not"]""")
        val room = list.filters[2]
        room.state = SelectionState.Hidden
        val evaluator = FilterEvaluator(list.filters)

        assertFalse(evaluator.applyFilters())
        assertEquals("condition list size can not be smaller than 2", evaluator.getError())
        // The failed evaluation leaves the Hidden state set beforehand in place instead of
        // resetting it.
        assertEquals(SelectionState.Hidden, room.state)
    }
}
