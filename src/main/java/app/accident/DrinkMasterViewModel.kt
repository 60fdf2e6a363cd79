/*
 * Keeps one day's chosen drinks and the user's remaining drinks as LiveData for a screen, reading
 * and writing through two repositories. loadDrinksForDate reads the day's availability records,
 * skips those with status 3, and pairs each with a stored drink or builds one from the record. It
 * publishes that list, then refreshDrinks publishes every other drink of the user, one per name.
 * addDrink and deleteDrink write to the repositories and then reload the day, so both lists follow
 * each change. The date they write for is whichever day loadDrinksForDate was last given.
 */
package app.accident

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.days.repository.AvailableDrinksRepository
import app.days.repository.DrinkRepository
import app.model3.AvailableDrinks
import app.model3.Drink
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

class DrinkMasterViewModel(
    private val sharedState: AppPreferences,
    private val availableDrinksRepository: AvailableDrinksRepository,
    private val drinksRepository: DrinkRepository
) : ViewModel() {

    private val tag = "DrinkMasterViewModel"

    /**
     * Replaced by a new list at the start of each load rather than cleared, so a list already
     * published is not changed by a later load.
     */
    private var drinks = mutableListOf<Drink>()

    private val selectedDrinksData = MutableLiveData<List<Drink>>(emptyList())
    val selectedDrinks: LiveData<List<Drink>> get() = selectedDrinksData

    private val availableDrinksData = MutableLiveData<List<Drink>>(emptyList())
    val availableDrinks: LiveData<List<Drink>> get() = availableDrinksData

    private val _statusData = MutableLiveData("")
    val statusData: LiveData<String> get() = _statusData


    /**
     * Written by loadDrinksForDate before its load starts, so a later add or delete targets the
     * newest day even while that load still waits on the lock.
     */
    private var date = ""

    // The day's loads run one after another: two drinks saved in quick succession start two loads,
    // which would both add to the one list of drinks and show each drink twice.
    private val loading = Mutex()

    init {
        // Runs while the selected list is still empty, so at first no drink is filtered out of the
        // available list.
        refreshDrinks()
    }

    private fun refreshDrinks() {
        viewModelScope.launch {
            // Get all drinks of the current user
            val allDrinksList = drinksRepository.getDrinks(sharedState.getCurrentUserId()!!) as MutableList<Drink>

            // Filter out any drinks that are in the selectedDrinksData list by name
            selectedDrinksData.value?.let { selectedDrinks ->
                for (selectedDrink in selectedDrinks) {
                    // Matching is by name only, so a selected drink hides every stored drink of
                    // the same name whatever its id.
                    val match = allDrinksList.find { it.name == selectedDrink.name }
                    if (match != null) {
                        // Removes every drink with each selected name.
                        allDrinksList.removeAll { it.name == match.name }
                    }
                }
            }

            // Remove duplicate drinks by name
            val uniqueDrinks = mutableListOf<Drink>()
            val seenNames = mutableSetOf<String>()
            for (drink in allDrinksList) {
                // The first drink of each name is kept; for names Tea, Coffee, Tea the list
                // becomes Tea, Coffee.
                if (seenNames.add(drink.name)) { // returns true if name is new
                    uniqueDrinks.add(drink)
                }
            }

            availableDrinksData.value = uniqueDrinks
        }
    }

    fun deleteDrink(drink: Drink) {
        viewModelScope.launch {
            val availableDrink = availableDrinksRepository.fetchAvailableDrinks(sharedState.getCurrentUserId()!!, date, drink.drinkId)
            // The record is marked with status 3, not deleted; the reload below skips status 3, so
            // the drink leaves the day's list and refreshDrinks offers it again as available.
            availableDrink.status = 3
            availableDrinksRepository.update(availableDrink)

            val array = JSONArray()
            for (d in drinks) {
                if (d.drinkId != drink.drinkId) {
                    array.put(d.name)
                }
            }

            loadDrinksForDate(date)
        }
    }

    fun loadDrinksForDate(dateValue: String) {
        date = dateValue
        viewModelScope.launch { loading.withLock {
            drinks = mutableListOf()

            val availableDrinks = availableDrinksRepository.fetchDrinksByName(sharedState.getCurrentUserId()!!, dateValue).filter {
                it.status != 3
            }
            for (a in availableDrinks) {
                // Takes the first stored drink for the record's id in context 0, or a blank Drink
                // when there is none.
                val d = drinksRepository.getDrinksInRange(sharedState.getCurrentUserId()!!, a.id, 0).run {
                    if (isNotEmpty()) this[0] else Drink()
                }

                // On a name mismatch, including a blank Drink, the fields are filled from the
                // record; the object is only changed in the list, not written back here.
                if(d.name != a.drinkName) {
                    d.schoolId = sharedState.getCurrentUserId()!!
                    d.drinkId = a.id
                    d.name = a.drinkName
                    d.context = 0
                }
                drinks.add(d)
            }
            selectedDrinksData.value = drinks
            // Called after the selected list is set, so the available list is filtered against
            // this day's drinks.
            refreshDrinks()
        } }
    }

    fun addDrink(drinkName: String) {

        viewModelScope.launch {
            // If searchDrinks throws, the id is the count plus one: with 4 drinks in context 0 the
            // new drink gets id 5.
            val position = try {
                drinksRepository.searchDrinks(sharedState.getCurrentUserId()!!, drinkName, 0)
            } catch (e: Exception) {
                drinksRepository.countDrinks(sharedState.getCurrentUserId()!!, 0) + 1
            }

            val drink = Drink().apply {
                schoolId = sharedState.getCurrentUserId()!!
                name = drinkName
                drinkId = position
                context = 0
            }
            drinksRepository.insertDrinks(drink)

            try {
                val a = AvailableDrinks()
                a.userId = sharedState.getCurrentUserId()!!
                a.date = date
                a.drinkId = position
                a.drinkName = drinkName
                a.status = 2

                // Removing this day's record of the same name first means adding a name twice
                // leaves one record, with status 2.
                availableDrinksRepository.deleteByIds(sharedState.getCurrentUserId()!!, date, drinkName)
                availableDrinksRepository.insert(a)

                loadDrinksForDate(date)
            } catch (t: Throwable) {
                Log.d(tag, "Drink Not Saved: ${t.message}")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "ViewModel instance about to be destroyed")
    }

}

// The names DrinkActivity reads the view model's lists and status by; the screen gets its own copy
// of the day's list, to which it adds its "no drinks" row.
fun DrinkMasterViewModel.getSelectedDrinks(): LiveData<MutableList<Drink>> = selectedDrinks.map { it.toMutableList() }

fun DrinkMasterViewModel.getAvailableDrinks(): LiveData<List<Drink>> = availableDrinks

fun DrinkMasterViewModel.getStatusData(): LiveData<String> = statusData
