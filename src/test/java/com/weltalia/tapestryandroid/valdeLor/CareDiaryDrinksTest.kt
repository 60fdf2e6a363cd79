package com.weltalia.tapestryandroid.valdeLor

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltalia.tapestryandroid.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The day's drinks (the home screen's all-day drinks): added by name, deleted by a tap, suggested when typed again, sent by the sync. */
class CareDiaryDrinksTest : CareDiaryHost() {

    private fun names(screen: Activity, list: Int): List<String> {
        val rows = screen.findViewById<RecyclerView>(list)
        if (rows.visibility != View.VISIBLE) return emptyList()
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .map { (it.findViewById<TextView>(R.id.drink_name) ?: it.findViewById(R.id.item_title)).text.toString() }
    }

    @Test
    fun twoDrinksAreAddedForTheDayTheSecondIsDeletedByATapAndSuggestedAgainAndTheSyncKeepsTheFirst() {
        val home = CareDiary.home()
        CareDiary.tap(home, R.id.btn_all_day_drink)
        val drinks = CareDiary.next(home)
        CareDiary.until { names(drinks, R.id.valdeLorDrinkList) == listOf("No drinks yet") }

        for (drink in listOf("Juice", "Squash")) {
            CareDiary.type(drinks, R.id.valdeLorDrink, drink)
            CareDiary.tap(drinks, R.id.valdeLorSaveDrink)
        }
        CareDiary.until { names(drinks, R.id.valdeLorDrinkList) == listOf("Juice", "Squash") }
        assertEquals("", drinks.findViewById<TextView>(R.id.valdeLorDrink).text.toString())

        // A tap on the second of the day's drinks deletes that one.
        drinks.findViewById<RecyclerView>(R.id.valdeLorDrinkList).getChildAt(1).findViewById<View>(R.id.delete_button).performClick()
        CareDiary.until { names(drinks, R.id.valdeLorDrinkList) == listOf("Juice") }

        // Typing it again offers the drink once typed.
        CareDiary.type(drinks, R.id.valdeLorDrink, "sq")
        CareDiary.until { names(drinks, R.id.drinkAutoCompleteList) == listOf("Squash") }
        drinks.findViewById<RecyclerView>(R.id.drinkAutoCompleteList).getChildAt(0).findViewById<View>(R.id.item_title).performClick()
        CareDiary.pass()
        assertEquals("Squash", drinks.findViewById<TextView>(R.id.valdeLorDrink).text.toString())

        // After the sync the stand-in's day holds the first alone (its adds and removes in the order it took them);
        // the day opened again lists the first.
        CareDiary.sync()
        val held = mutableListOf<String>()
        stubserver.StubServer.state().postedOperations().filter { it.has("drinkName") }.forEach {
            if (it.get("operationType").asString == "add_available_drink") held += it.get("drinkName").asString else held -= it.get("drinkName").asString
        }
        assertEquals(listOf("Juice"), held)
        CareDiary.tap(home, R.id.btn_all_day_drink)
        val again = CareDiary.next(home)
        CareDiary.until { names(again, R.id.valdeLorDrinkList) == listOf("Juice") }
    }
}
