package com.weltalia.tapestryandroid.valdeLor

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltalia.tapestryandroid.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The day's drinks (the home screen's all-day drinks): added by name, suggested when typed again, deleted by a tap. */
class CareDiaryDrinksTest : CareDiaryHost() {

    private fun names(screen: Activity, list: Int): List<String> {
        val rows = screen.findViewById<RecyclerView>(list)
        if (rows.visibility != View.VISIBLE) return emptyList()
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .map { (it.findViewById<TextView>(R.id.drink_name) ?: it.findViewById(R.id.item_title)).text.toString() }
    }

    @Test
    fun aDrinkIsAddedForTheDaySuggestedWhenTypedAgainAndDeletedByATap() {
        val home = CareDiary.home()
        CareDiary.tap(home, R.id.btn_all_day_drink)
        val drinks = CareDiary.next(home)
        CareDiary.until { names(drinks, R.id.valdeLorDrinkList) == listOf("No drinks yet") }

        CareDiary.type(drinks, R.id.valdeLorDrink, "Juice")
        CareDiary.tap(drinks, R.id.valdeLorSaveDrink)
        CareDiary.until { names(drinks, R.id.valdeLorDrinkList) == listOf("Juice") }
        assertEquals("", drinks.findViewById<TextView>(R.id.valdeLorDrink).text.toString())

        // A tap on the day's drink deletes it from the day.
        drinks.findViewById<RecyclerView>(R.id.valdeLorDrinkList).getChildAt(0).findViewById<View>(R.id.delete_button).performClick()
        CareDiary.until { names(drinks, R.id.valdeLorDrinkList) == listOf("No drinks yet") }

        // Typing it again offers the drink once typed.
        CareDiary.type(drinks, R.id.valdeLorDrink, "ju")
        CareDiary.until { names(drinks, R.id.drinkAutoCompleteList) == listOf("Juice") }
        drinks.findViewById<RecyclerView>(R.id.drinkAutoCompleteList).getChildAt(0).findViewById<View>(R.id.item_title).performClick()
        CareDiary.pass()
        assertEquals("Juice", drinks.findViewById<TextView>(R.id.valdeLorDrink).text.toString())
    }
}
