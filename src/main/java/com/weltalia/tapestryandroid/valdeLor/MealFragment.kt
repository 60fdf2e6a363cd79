package com.weltalia.tapestryandroid.valdeLor

import app.accident.getLoadingFlow
import com.weltalia.tapestryandroid.R
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alerts.Alert
import app.comment.TextListAdapter
import app.master.SecureFragment
import model.Meal
import model.FoodItem as MealItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.accident.MealLogViewModel
import theme.AppTheme
import java.util.ArrayList
import java.util.Locale

class MealFragment : SecureFragment() {

    private val viewModel: MealLogViewModel by viewModel()

    private lateinit var meal: Meal

    private var foodNames: List<String> = ArrayList()
    private var drinkNames: List<String> = ArrayList()
    private var mealNames: List<String> = ArrayList()
    private lateinit var inflater: LayoutInflater
    private lateinit var mealName: TextView
    private lateinit var mealDropdown: ImageView
    private lateinit var foodListLayout: LinearLayout
    private lateinit var drinkName: EditText
    private lateinit var drinkQuantity: EditText
    private lateinit var drinkUnits: SwitchCompat
    private lateinit var additionalInfo: EditText
    private lateinit var nameRecycler: RecyclerView
    private lateinit var drinkRecycler: RecyclerView
    private lateinit var foodRecycler: RecyclerView
    /**
     * Index of the food row currently being edited. Tag lookups and meal.items access in the
     * filter and update callbacks depend on it.
     */
    private var selectedIndex = 0
    /**
     * Gate for all filter and update callbacks. It is false while bindViews fills the views so
     * that programmatic text changes are not treated as edits.
     */
    private var searchEnabled = false
    private var bindGeneration = 0
    private var viewCreated = false
    private var dropdownOpen = false
    /**
     * Interface for communication with the host activity
     */
    interface MealListener {
        fun updateMeal(meal: Meal, replaceOld: Boolean = false)
        fun getDrinkNames(): List<String>
        fun getMealTimeNames(): List<String>
        fun getMealNames(): List<String>

        // The names MealActivity implements these by.
        fun onMealChanged(meal: Meal, mealSelected: Boolean = false)
        fun getMealEntries(): List<String>
        fun getFoodNames(): List<String>
    }

    private var listener: MealListener? = null
    private lateinit var rootView: View
    private lateinit var fragContext: Context
    /**
     * Called on instantiation to pass the context to the fragment
     *
     * @param context the fragment's new context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MealListener, or attaching throws. The name lists are
        // read once here and are not refreshed later.
        if (context is MealListener) {
            listener = context
            mealNames = listener?.getMealNames() ?: ArrayList()
            drinkNames = listener?.getDrinkNames() ?: ArrayList()
            foodNames = listener?.getFoodNames() ?: ArrayList()
        } else throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }
    /**
     * Called on view creation of the fragment to create the view
     *
     * @param inflater the fragment's inflater
     * @param container the container
     * @param savedInstanceState the saved state (if applicable)
     * @return the fragment's new view
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        this.inflater = inflater
        listener = context as? MealListener
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_meal, container, false)

        viewCreated = true

        // This view only renders the quantity alert. It is shown while the view model's loading
        // flow is true, and the OK button goes to drinkQuantityDialogConfirm.
        rootView.findViewById<ComposeView>(R.id.loading).setContent {
            // Update the display when the data changes
            val showDialog = resolveViewModel().getLoadingFlow().collectAsState()
            AppTheme {
                Surface {
                    if (showDialog.value) {
                        Alert(
                            message = stringResource(R.string.quantity_over_16_bit),
                            confirmText = stringResource(R.string.string_ok),
                            dismissText = "",
                            onConfirm = resolveViewModel()::drinkQuantityDialogConfirm,
                            onDismiss = {}
                        )
                    }
                }
            }
        }


        // Get the meal passed in the fragment's arguments
        meal = requireArguments().getSerializable("meal") as Meal

        // Resources and colours are read through the application context.
        fragContext = requireActivity().applicationContext

        // place onscreen elements
        bindViews()

        // If there are no meals to filter through, hide the corresponding elements
        mealName.visibility = View.VISIBLE
        mealDropdown.visibility = View.VISIBLE
        // With no meal names there is nothing to pick from, so the name label and its dropdown are
        // hidden.
        if (mealNames.isEmpty()) {
            mealName.visibility = View.GONE
            mealDropdown.visibility = View.GONE
        }

        // return the view object to be displayed
        return rootView
    }

    private fun resolveViewModel(): MealLogViewModel = viewModel
    /**
     * Clears the cached fragment data and replaces it with new data
     *
     * @param meal the new meal to substitute the old one
     */
    fun setMeal(meal: Meal)
    {
        // Calls made before onCreateView are ignored, including the new meal, because bindViews
        // needs rootView and the inflater.
        if (viewCreated)
        {
            this.meal = meal
            bindViews()
        }
    }
    private fun bindViews(){
        // momentarily disable searching while the views are filled
        searchEnabled = false
        val generation = ++bindGeneration
        GlobalScope.launch(Dispatchers.Main){
            delay(100)
            if (generation == bindGeneration) searchEnabled = true
        }

        // create views
        mealName = rootView.findViewById(R.id.name)
        mealName.text = meal.mealName
        mealName.setOnClickListener(View.OnClickListener {
            onMealNameClicked(
                it
            )
        })
        mealDropdown = rootView.findViewById(R.id.dropdown)
        mealDropdown.setOnClickListener(View.OnClickListener { onMealDropdownClicked(it) })
        drinkName = rootView.findViewById(R.id.drink_name)
        drinkName.setText(meal.drinkName)
        drinkName.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            onDrinkNameFocusChanged(
                view,
                b
            )
        }
        drinkName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(name: Editable) {
                filterDrinks(name.toString())
            }
        })
        drinkQuantity = rootView.findViewById(R.id.drink_quantity)
        drinkQuantity.setText(meal.drinkQuantity)
        drinkQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(drinkQuantity: Editable) {
                if (searchEnabled) {
                    val updatedQuantity = drinkQuantity.toString()
                    if (meal.drinkQuantity != updatedQuantity)
                    //if quantity has changed
                    {
                        updateQuantity(updatedQuantity)
                    }
                }
            }
        })
        drinkUnits = rootView.findViewById(R.id.drink_units)
        // The switch is unchecked for volume and checked for servings. Any stored unit other than
        // the volume string is shown as servings.
        if (meal.drinkUnits == fragContext.resources.getString(R.string.units_volume)) {
            drinkUnits.text = fragContext.resources.getString(R.string.units_volume)
            drinkUnits.isChecked = false
        } else {
            drinkUnits.text =
                fragContext.resources.getString(R.string.units_servings)
            drinkUnits.isChecked = true
        }
        drinkUnits.setOnClickListener { onDrinkUnitsClicked(it) }
        additionalInfo = rootView.findViewById(R.id.additional_info)
        additionalInfo.setText(meal.additionalInfo)
        additionalInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(additionalInfo: Editable) {
                if (searchEnabled) {
                    val updatedInfo = additionalInfo.toString()
                    if (meal.additionalInfo != updatedInfo)
                    //if info has changed
                    {
                        updateAdditionalInfo(updatedInfo)
                    }
                }
            }
        })
        foodListLayout = rootView.findViewById(R.id.food_list)
        foodListLayout.removeAllViews()
        var i = 0
        for (item in meal.items) {
            addFoodRow(inflater, item.name, item.quantity, i)
            i++
        }
        // Keeps exactly one trailing blank row for new input. A row is added when there are no
        // items or the last item has a name. For example, items ["toast"] give row 0 "toast" plus
        // a blank row 1, and the blank row also appends a new MealItem to meal.items.
        if (meal.items.isEmpty() || meal.items[i - 1].name.length > 0) addFoodRow(
            inflater, "", 1, i
        )
        nameRecycler = rootView.findViewById(R.id.name_recycler)
        nameRecycler.setHasFixedSize(true)
        nameRecycler.layoutManager = LinearLayoutManager(fragContext)
        drinkRecycler = rootView.findViewById(R.id.drink_recycler)
        drinkRecycler.setHasFixedSize(true)
        drinkRecycler.layoutManager = LinearLayoutManager(fragContext)
    }

    /**
     * Called when Meal Name view (with text) is clicked to toggle its dropdown
     *
     * @param view the view
     */
    private fun onMealNameClicked(view: View) {
        // dropdownOpen tracks whether the name list is shown. The label and the dropdown image
        // both toggle the same state.
        if (!dropdownOpen) {
            dropdownOpen = true
            filterMeals()
        } else {
            dropdownOpen = false
            hideSuggestions()
        }
    }

    /**
     * Called when Meal Dropdown (image) is clicked to toggle its dropdown
     *
     * @param view nonspecified view
     * @return nothing
     */
    private fun onMealDropdownClicked(view: View) {
        if (!dropdownOpen) {
            dropdownOpen = true
            filterMeals()
        } else {
            dropdownOpen = false
            hideSuggestions()
        }
    }

    /**
     * Called when Drink Name view is focused on or unfocused
     *
     * @param view nonspecified view
     * @param hasFocus status of the focus
     * @return nothing
     */
    private fun onDrinkNameFocusChanged(view: View, hasFocus: Boolean) {
        // Focusing the drink name shows matching suggestions at once; losing focus hides every
        // suggestion list.
        if (hasFocus) {
            filterDrinks(drinkName.text.toString())
        } else {
            hideSuggestions()
        }
    }

    /**
     * Called when Drink units view is clicked to toggle its units
     *
     * @param view nonspecified view
     * @return nothing
     */
    private fun onDrinkUnitsClicked(view: View) {
        toggleDrinkUnits()
    }

    /**
     * Called when Food Item view is focused on or unfocused
     *
     * @param view view that called on the function
     * @param hasFocus status of focus
     * @return nothing
     */
    private fun onFoodFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Options boxes are tagged 2000, 2001, and so on. The loop hides each one until the
            // first tag with no view, where the null cast throws and ends the loop. This covers
            // every row because rows are numbered from 0 without gaps.
            var i = 2000
            while (i >= 0) {
                try {
                    (foodListLayout.findViewWithTag<View>(i) as ConstraintLayout).visibility =
                        View.GONE
                } catch (e: Exception) {
                    break
                }
                i++
            }
            selectedIndex = view.tag as Int
            foodRecycler =
                (foodListLayout.findViewWithTag<View>(selectedIndex + 4000) as RecyclerView)
            val editText =
                foodListLayout.findViewWithTag<View>(selectedIndex) as EditText
            filterFoods(editText.text.toString())
        } else {
            hideFoodRecyclers()
        }
    }

    /**
     * Releases the listener
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks use listener?. and become no-ops once it is cleared.
        listener = null
    }

    /**
     * Called when the additional info provided has changed
     *
     * @param additionalInfo the updated additional info
     */
    fun updateAdditionalInfo(additionalInfo: String) {
        meal.additionalInfo = additionalInfo
        listener?.updateMeal(meal)
    }

    /**
     * Called when the Drink Quantity provided has changed
     *
     * @param quantity the updated quantity
     */
    fun updateQuantity(quantity: String) {
        meal.drinkQuantity = quantity
        try {
            // A quantity above 0xFFFF (65535), or text that is not an integer (for example "1.5"
            // or an overflowing number), triggers showLoading, which drives the over-16-bit alert
            // below. Empty text skips the check. The value is stored and sent to the listener
            // either way.
            if (quantity.length > 0 && quantity.toInt() > 0xFFFF)
                resolveViewModel().showLoading()
        } catch(e: Exception){
            resolveViewModel().showLoading()
        }
        listener?.updateMeal(meal)
    }

    /**
     * Called when the drink name has changed
     *
     * @param drinkName the updated drink name
     */
    private fun updateDrinkName(drinkName: String) {
        meal.drinkName = drinkName
        listener?.updateMeal(meal)
    }

    /**
     * Called when the text displayed in a Food name view has changed
     *
     * @param name string of the editText's text
     */
    private fun updateFoodName(name: String) {
        val curIndex = selectedIndex
        meal.items[curIndex].name = name
        // Typing into the last (blank) row appends a new blank row so there is always an empty one
        // left. The cursor is then moved back to the end of the row being edited.
        if (name.length > 0 && curIndex == meal.items.size - 1) {
            addFoodRow(inflater, "", 1, meal.items.size)
            try {
                val editText =
                    foodListLayout.findViewWithTag<View>(curIndex) as EditText
                editText.setSelection(editText.text.length)
            } catch (ignored: Exception) {

            }
        }
        listener?.updateMeal(meal)
    }

    /**
     * Called when a meal name has been picked from the dropdown
     *
     * @param mealName the updated meal name
     */
    private fun updateMealName(mealName: String) {
        meal.mealName = mealName
        // A meal name change passes replaceOld = true; every other update uses the default false.
        listener?.updateMeal(meal, true)
    }

    /**
     * Called inside the meal onCreate
     *
     * @param inflater the layout inflater used by the meal
     * @param name the name of the food (if any)
     * @param quantity the current quantity (if none, assume 1)
     * @param index the index of the food item
     */
    private fun addFoodRow(
        inflater: LayoutInflater,
        name: String,
        quantity: Int,
        index: Int
    ) {
        // add a new item when the index is past the end of the list of extant food items
        if (index == meal.items.size) {
            // A MealItem is only created for an index one past the end. Rows for items that
            // already exist reuse their item, so rebinding does not duplicate entries.
            val tempItem = MealItem()
            tempItem.name = name
            tempItem.quantity = quantity
            meal.items.add(tempItem)
        }
        val view = inflater.inflate(R.layout.meal_food_item, foodListLayout, false)
        foodListLayout.addView(view)

        // food name input
        val editText: EditText = view.findViewById(R.id.food_name)
        // Each row's views carry tags derived from its index i: name field i, cancel button
        // i+1000, quantity options box i+2000, quantity dropdown i+3000, suggestion list i+4000,
        // quantity buttons i+5000. All lookups undo these offsets, so they only stay apart while
        // the row count is below 1000. For example, row 2 gets 2, 1002, 2002, 3002, 4002 and 5002.
        editText.tag = index
        editText.setText(name)
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { v, b -> onFoodFocusChanged(v, b) }
        editText.setOnClickListener { onFoodClicked(it) }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(name: Editable) {
                // The text watcher uses selectedIndex, not this row's own index. It relies on the
                // focus or click handler having set selectedIndex to the row being edited.
                foodRecycler = (foodListLayout.findViewWithTag<View>(selectedIndex + 4000) as
                        RecyclerView)
                val foodCancel =
                    foodListLayout.findViewWithTag<View>(selectedIndex + 1000) as ImageView
                filterFoods(name.toString())
                if (name.toString().isBlank()) {
                    foodCancel.visibility = View.GONE
                } else {
                    foodCancel.visibility = View.VISIBLE
                }
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // food cancel button
        val foodCancel: ImageView = view.findViewById(R.id.food_cancel)
        foodCancel.tag = index + 1000
        foodCancel.setOnClickListener { onFoodCancelClicked(foodCancel, it) }

        if (name.isBlank()) {
            foodCancel.visibility = View.GONE
        } else {
            foodCancel.visibility = View.VISIBLE
        }

        // quantity options box
        view.findViewById<ConstraintLayout>(R.id.food_quantity_options).tag = index + 2000

        // dropdown button (toggles the quantity options box)
        val foodToggle = view.findViewById<TextView>(R.id.food_quantity_dropdown)
        foodToggle.tag = index + 3000
        foodToggle.setOnClickListener { onFoodToggleClicked(it) }

        // food name suggestions
        foodRecycler = view.findViewById(R.id.food_recycler)
        foodRecycler.tag = index + 4000
        foodRecycler.setHasFixedSize(true)
        foodRecycler.layoutManager = LinearLayoutManager(fragContext)

        // quantity buttons
        val quantity1 = view.findViewById<TextView>(R.id.quantity_1)
        val tag = index + 5000
        quantity1.tag = tag
        quantity1.setOnClickListener { onQuantity1Clicked(it) }
        val quantity2 = view.findViewById<TextView>(R.id.quantity_2)
        quantity2.tag = tag
        quantity2.setOnClickListener { onQuantity2Clicked(it) }
        val quantity5 = view.findViewById<TextView>(R.id.quantity_5)
        quantity5.tag = tag
        quantity5.setOnClickListener { onQuantity5Clicked(it) }
        val quantity3 = view.findViewById<TextView>(R.id.quantity_3)
        quantity3.tag = tag
        quantity3.setOnClickListener { onQuantity3Clicked(it) }
        val quantity4 = view.findViewById<TextView>(R.id.quantity_4)
        quantity4.tag = tag
        quantity4.setOnClickListener { onQuantity4Clicked(it) }
        // Only quantities 1 to 5 get a highlighted button; any other value leaves all five
        // unstyled.
        when (quantity) {
            1 -> applyQuantityStyle(quantity1, R.string.quantity_1)
            2 -> applyQuantityStyle(quantity2, R.string.quantity_2)
            3 -> applyQuantityStyle(quantity3, R.string.quantity_3)
            4 -> applyQuantityStyle(quantity4, R.string.quantity_4)
            5 -> applyQuantityStyle(quantity5, R.string.quantity_5)
        }
    }

    /**
     * Called when Drink Units view is clicked to toggle its units
     */
    private fun toggleDrinkUnits() {
        // The current unit is read from the switch text, not from meal.drinkUnits.
        if (drinkUnits.text == fragContext.resources.getString(R.string.units_volume)) {
            drinkUnits.text =
                fragContext.resources.getString(R.string.units_servings)
            drinkUnits.isChecked = true
            meal.drinkUnits = fragContext.resources.getString(R.string.units_servings)
        } else {
            drinkUnits.text = fragContext.resources.getString(R.string.units_volume)
            drinkUnits.isChecked = false
            meal.drinkUnits = fragContext.resources.getString(R.string.units_volume)
        }
        listener?.updateMeal(meal)
    }

    /**
     * Called when Food Name view's cancel button is clicked
     *
     * @param foodCancel the cancel button to hide
     * @param view the clicked view
     */
    private fun onFoodCancelClicked(foodCancel: ImageView, view: View){
        // The cancel tag is i+1000, so subtracting 1000 gives the row index and the name field's
        // tag. Clearing the text fires that field's watcher, which runs the filter and writes the
        // empty name back to the item.
        selectedIndex = view.tag as Int - 1000
        val fn_index = selectedIndex
        (foodListLayout.findViewWithTag<View>(fn_index) as EditText)
            .setText("")
        foodCancel.visibility = View.GONE
    }

    /**
     * Called when a Food name view is clicked
     */
    private fun onFoodClicked(view: View) {
        // Same sweep as on focus: close every row's quantity options box, stopping at the first
        // tag with no view.
        var i = 2000
        while (i >= 0) {
            try {
                (foodListLayout.findViewWithTag<View>(i) as ConstraintLayout).visibility =
                    View.GONE
            } catch (e: Exception) {
                break
            }
            i++
        }
        selectedIndex = view.tag as Int
        foodRecycler =
            (foodListLayout.findViewWithTag<View>(selectedIndex + 4000) as RecyclerView)
        val editText = foodListLayout.findViewWithTag<View>(selectedIndex) as EditText
        filterFoods(editText.text.toString())
    }

    /**
     * Called when Food Item view's dropdown is clicked to toggle it on and off
     */
    private fun onFoodToggleClicked(view: View) {
        // The dropdown tag is i+3000, so subtracting 1000 gives i+2000, the options box of the
        // same row. For row 2: 3002 - 1000 = 2002.
        val foodTag = (view.tag as Int - 1000)
        val constraint =
            foodListLayout.findViewWithTag<View>(foodTag) as ConstraintLayout
        if (constraint.visibility == View.VISIBLE) {
            constraint.visibility = View.GONE
        } else {
            constraint.visibility = View.VISIBLE
            // Opening a quantity box hides suggestion lists so the two do not overlap.
            hideSuggestions()
        }
    }

    /**
     * Called when the first quantity button of a food item is clicked
     *
     * @param view the view that was being clicked on
     * @return nothing
     */
    private fun onQuantity1Clicked(view: View) {
        val qv = view as TextView
        applyQuantityStyle(qv, R.string.quantity_1)
        // The quantity button tag minus 5000 is the row index, which is also the index into
        // meal.items.
        meal.items[(qv.tag as Int) - 5000].quantity = 1
        listener?.updateMeal(meal)
    }

    /**
     * Called when the second quantity button of a food item is clicked
     *
     * @param view the view that was being clicked on
     * @return nothing
     */
    private fun onQuantity2Clicked(view: View) {
        val qv = view as TextView
        applyQuantityStyle(qv, R.string.quantity_2)
        meal.items[(qv.tag as Int) - 5000].quantity = 2
        listener?.updateMeal(meal)
    }

    /**
     * Called when the third quantity button of a food item is clicked
     *
     * @param view the view that was being clicked on
     * @return nothing
     */
    private fun onQuantity3Clicked(view: View) {
        val qv = view as TextView
        applyQuantityStyle(qv, R.string.quantity_3)
        meal.items[(qv.tag as Int) - 5000].quantity = 3
        listener?.updateMeal(meal)
    }

    /**
     * Called when the fourth quantity button of a food item is clicked
     *
     * @param view the view that was being clicked on
     * @return nothing
     */
    private fun onQuantity4Clicked(view: View) {
        val qv = view as TextView
        applyQuantityStyle(qv, R.string.quantity_4)
        meal.items[(qv.tag as Int) - 5000].quantity = 4
        listener?.updateMeal(meal)
    }

    /**
     * Called when the fifth quantity button of a food item is clicked
     *
     * @param view the view that was being clicked on
     * @return nothing
     */
    private fun onQuantity5Clicked(view: View) {
        val qv = view as TextView
        applyQuantityStyle(qv, R.string.quantity_5)
        meal.items[(qv.tag as Int) - 5000].quantity = 5
        listener?.updateMeal(meal)
    }

    /**
     * Uses a textview (inside the food item onCreate) to provide quantitiative information about
     * the food item
     *
     * @param quantity_x the view that was being clicked on
     * @param newValue the string resource shown on the food item's quantity dropdown
     */
    private fun applyQuantityStyle(quantity_x: TextView, newValue: Int) {
        try {
            val quantity_index = quantity_x.tag as Int
            var constraint: ConstraintLayout
            // The quantity button tag is i+5000, so subtracting 2000 gives i+3000, the row's
            // dropdown label, which gets the chosen quantity text. For row 2: 5002 - 2000 = 3002.
            try {
                (foodListLayout.findViewWithTag<View>(quantity_index - 2000) as TextView).text =
                    resources.getString(newValue)
            } catch (ignored: Exception) {
            }
            // Subtracting 3000 from the button tag gives i+2000, the quantity options box, which
            // closes once a quantity is picked. For row 2: 5002 - 3000 = 2002.
            try {
                constraint =
                    foodListLayout.findViewWithTag<View>(quantity_index - 3000) as ConstraintLayout
                constraint.visibility = View.GONE
            } catch (ignored: Exception) {
            }
            resetButtonColors(quantity_x)
            quantity_x.setTextColor(
                ResourcesCompat.getColor(
                    fragContext.resources,
                    R.color.offWhite,
                    fragContext.theme
                )
            )
            quantity_x.setBackgroundColor(
                ResourcesCompat.getColor(
                    fragContext.resources,
                    R.color.turquoise,
                    fragContext.theme
                )
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Hides the name suggestions of all food items
     */
    private fun hideFoodRecyclers() {
        // Row indices match item indices, so each item's suggestion list is at tag p+4000. This
        // leaves foodRecycler pointing at the last list found.
        for (p in meal.items.indices) {
            try {
                foodRecycler =
                        (foodListLayout.findViewWithTag<View>(p + 4000) as RecyclerView)
                foodRecycler.visibility = View.GONE
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Hides all name suggestion lists
     */
    private fun hideSuggestions() {
        nameRecycler.visibility = View.GONE
        drinkRecycler.visibility = View.GONE
        hideFoodRecyclers()
    }

    /**
     * Resets the colours of all quantity buttons next to the given one
     *
     * @param btn the current button
     * @return nothing
     */
    private fun resetButtonColors(btn: TextView) {
        // Every child of the button's parent is cast to TextView and reset to white on black. The
        // chosen button is then recoloured turquoise with off-white text.
        val parent = btn.parent as ConstraintLayout
        for (view in parent.children) {
            val tv = view as TextView
            view.setBackgroundColor(
                ResourcesCompat.getColor(
                    fragContext.resources,
                    R.color.white,
                    fragContext.theme
                )
            )
            tv.setTextColor(
                ResourcesCompat.getColor(
                    fragContext.resources,
                    R.color.black,
                    fragContext.theme
                )
            )
        }
    }

    /**
     * Filters through the drink names list.
     *
     * @param name the name used to filter (current name of the drink)
     * @return nothing
     */
    private fun filterDrinks(name: String) {
        if (searchEnabled) {
            hideSuggestions()
            val filteredNames: List<String> =
                drinkNames.filter {
                    // The match is a case-insensitive substring using the default locale. Empty
                    // text matches every name. The list stays hidden when nothing matches.
                    it.lowercase(Locale.getDefault()).contains(name.lowercase(Locale.getDefault()))
                }
            if (filteredNames.isNotEmpty()) {
                drinkRecycler.adapter = TextListAdapter(
                    filteredNames
                ) {
                    drinkName.setText(it)
                    drinkRecycler.visibility = View.GONE
                }
                drinkRecycler.adapter!!.notifyDataSetChanged()
                drinkRecycler.visibility = View.VISIBLE
            }
            // The drink name is pushed to the listener only when it actually differs, so repeated
            // filter calls with the same text do not send updates.
            if (meal.drinkName != name) //if name has changed
                updateDrinkName(name)
        }
    }

    /**
     * Filters through the food items list that matches a criteria in the numerical index
     *
     * @param fn_name the name (new or old) of the food item that could be change index
     * @return nothing
     */
    private fun filterFoods(fn_name: String) {
        if (searchEnabled) {
            hideSuggestions()
            // Same case-insensitive, default-locale substring match as the drink names. An empty
            // name shows all food names.
            val filteredNames = foodNames.filter {
                it.lowercase(Locale.getDefault()).contains(fn_name.lowercase(Locale.getDefault()))
            }
            if (filteredNames.isNotEmpty()) {
                try {
                    foodRecycler =
                            (foodListLayout.findViewWithTag<View>(selectedIndex + 4000) as RecyclerView)
                    foodRecycler.adapter =
                        TextListAdapter(
                            filteredNames
                        ) { name ->
                            (foodListLayout.findViewWithTag<View>(selectedIndex) as EditText).setText(
                                name
                            )
                            hideFoodRecyclers()
                        }
                    foodRecycler.adapter!!.notifyDataSetChanged()
                    foodRecycler.visibility = View.VISIBLE
                } catch (ignored: Exception) {
                }
            } else {
                hideFoodRecyclers()
            }
            // Only a real change reaches updateFoodName, which may also append a new blank row.
            if (meal.items[selectedIndex].name != fn_name) // if name has changed
                updateFoodName(fn_name)
        }
    }

    /**
     * Shows the meal names list.
     *
     * @return nothing
     */
    private fun filterMeals() {
        if (searchEnabled) {
            hideSuggestions()
            // Meal names are shown unfiltered. Nothing appears while searchEnabled is false, even
            // though dropdownOpen has already been flipped.
            if (mealNames.isNotEmpty()) {
                nameRecycler.setAdapter(
                    TextListAdapter(
                        mealNames
                    ) {
                        mealName.text = it
                        dropdownOpen = false
                        nameRecycler.visibility = View.GONE
                        updateMealName(it)
                    })
                nameRecycler.adapter!!.notifyDataSetChanged()
                nameRecycler.visibility = View.VISIBLE
            }
        }
    }
}
