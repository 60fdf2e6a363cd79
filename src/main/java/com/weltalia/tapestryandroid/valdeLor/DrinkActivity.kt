/*
 * Shows the drinks recorded for one day and lets the user add or remove them. onCreate reads a
 * Calendar from the intent extras and formats it into a date string. It then observes the view
 * model's selected drinks, available drinks and status messages, and only after that asks it to
 * load that date. Typing filters the available drink names into a suggestion list, and the save
 * button passes the field text to addDrink. Tapping a row in the day's list passes that drink to
 * deleteDrink.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.accident.getAvailableDrinks
import app.accident.getSelectedDrinks
import app.accident.getStatusData
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.DateUtils
import app.comment.DrinkListAdapter
import app.comment.TextListAdapter
import app.master.SecureActivity
import app.model3.Drink
import com.weltalia.tapestryandroid.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.accident.DrinkMasterViewModel
import java.util.Calendar
import java.util.Locale

class DrinkActivity : SecureActivity() {

    private lateinit var drinkRecycler: RecyclerView
    private lateinit var autoCompleteRecycler: RecyclerView
    private lateinit var valdeLorDrink: EditText
    private lateinit var valdeLorSaveDrink: Button
    private var drinks:MutableList<Drink> = mutableListOf()
    private var autoCompleteList:List<Drink> = listOf()
    private lateinit var calendar:Calendar
    private val viewModel12: DrinkMasterViewModel by viewModel()
    private var dateString = ""
    private var currentText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drink)

        // The activity needs a "calendar" extra holding a Calendar, because the !! throws when the
        // extras are missing.
        calendar =  intent.extras!!.get("calendar") as Calendar
        dateString = DateUtils.formatDate(calendar)

        // Each emission replaces the list and builds a new adapter, so a tap on a row always
        // refers to the latest list.
        viewModel12.getSelectedDrinks().observe( this ) { drinks ->
            this.drinks = drinks
            // Show a placeholder row when there are no drinks for the day
            if (this.drinks.isEmpty()) {
                // When the day is empty, a single row with zeroed ids and the no_drinks text
                // stands in, so the list is never blank.
                val drink = Drink()
                drink.id = 0
                drink.drinkId = 0
                drink.amount = 0
                drink.name = resources.getString(R.string.no_drinks)
                this.drinks.add(drink)
            }
            drinkRecycler.adapter = DrinkListAdapter( this.drinks,
                { drink -> selectDrink(drink)}
            )
        }
        viewModel12.getAvailableDrinks().observe( this )  {
            autoCompleteList = it
        }
        viewModel12.getStatusData().observe( this ) {
            // Empty status strings are skipped, so no blank message is shown.
            if (it.isNotEmpty()) {
                AppUtils.showLongMessage(this, it)
            }
        }
        valdeLorDrink = findViewById(R.id.valdeLorDrink)
        valdeLorSaveDrink = findViewById(R.id.valdeLorSaveDrink)
        drinkRecycler = findViewById(R.id.valdeLorDrinkList)
        drinkRecycler.layoutManager = LinearLayoutManager(this)
        autoCompleteRecycler = findViewById(R.id.drinkAutoCompleteList)
        autoCompleteRecycler.layoutManager = LinearLayoutManager(this)

        valdeLorDrink.setOnFocusChangeListener({
                v, hasFocus ->
            if (hasFocus) {
                filterAutoComplete( valdeLorDrink.text.toString() )
            }
            else {
                autoCompleteRecycler.visibility = View.GONE
            }
        })
        valdeLorDrink.setOnClickListener({
            filterAutoComplete( valdeLorDrink.text.toString() )
        })
        valdeLorDrink.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(name: Editable) {
                // currentText mirrors the field for the save check. Clearing the field in
                // submitDrink resets it to "", so a second tap does nothing.
                currentText = name.toString()
                filterAutoComplete(name.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }
        })
        valdeLorSaveDrink.setOnClickListener({
            // Blank input such as "  " is ignored and never reaches addDrink.
            if (currentText.isNotBlank()) {
                submitDrink()
            }
        })

        // The load is requested last, after every observer is registered.
        viewModel12.loadDrinksForDate(dateString)
    }

    private fun submitDrink() {
        autoCompleteRecycler.visibility = View.GONE
        val drinkText = valdeLorDrink.text.toString()
        viewModel12.addDrink(drinkText)
        valdeLorDrink.setText("")
    }

    private fun selectDrink( dbDrinks: Drink) {
        autoCompleteRecycler.visibility = View.GONE
        viewModel12.deleteDrink(dbDrinks)
        // This only redraws the current adapter. The list itself changes when the view model emits
        // again.
        drinkRecycler.adapter?.notifyDataSetChanged()
    }

    private fun filterAutoComplete(drinkName: String) {
        // Matching is a case-insensitive substring test, so "tea" matches "Green Tea". An empty
        // field matches every name, so focusing it shows all available drinks.
        val matches = autoCompleteList.map { drinkHere -> drinkHere.name }.filter{
                it.lowercase(Locale.getDefault()).contains(drinkName.lowercase(Locale.getDefault()))
        }
        if (matches.isNotEmpty()) {
            val adapter = TextListAdapter( matches ) { match ->
                valdeLorDrink.setText(match)
                autoCompleteRecycler.visibility = View.GONE
            }
            autoCompleteRecycler.adapter = adapter
            adapter.notifyDataSetChanged()
            autoCompleteRecycler.visibility = View.VISIBLE
        }
        else {
            autoCompleteRecycler.visibility = View.GONE
        }
    }
}
