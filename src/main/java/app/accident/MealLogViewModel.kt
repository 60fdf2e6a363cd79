/*
 * Backs a meal logging screen. It reads and writes meal entries for the current child and provider
 * taken from AppPreferences, and lists the drinks, foods and meal times stored for that provider.
 * Each entry is a SyncQueueItem whose entryDetail holds JSON under detail.meal: an optional
 * mealTimeName, a drink object and a foods array. loadChildren parses that JSON into Meal objects,
 * and saveMeals builds it back. A save first runs scheduleMealEntries to delete rows, then inserts
 * one row per meal, and saveMeal follows with a status change in viewModelScope; most reads use
 * runBlocking and block the calling thread until the repository returns.
 */
package app.accident

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.JsonParser
import com.weltalia.tapestryandroid.R
import app.repository.ChildRepository
import app.days.repository.DrinkRepository
import app.days.repository.EntryRepository
import app.days.repository.FoodRepository
import app.days.repository.MealTimesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.FoodItem
import model.Meal
import app.model2.Child2
import app.model3.Drink
import app.model3.SyncQueueItem
import app.model3.VersionedLabel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * Takes the child and provider ids from the preferences once, at construction, so later changes to
 * the preferences are not seen by this instance.
 */
class MealLogViewModel(
    private val entriesRepository: EntryRepository,
    private val childRepository: ChildRepository,
    private val drinksRepository: DrinkRepository,
    private val mealTimesRepository: MealTimesRepository,
    private val foodRepository: FoodRepository,
    sharedState: AppPreferences
) : ViewModel() {

    /**
     * Backing state for loadingFlow; it starts as false, and showLoading and hideLoading are its
     * only writers.
     */
    private val _loadingState = MutableStateFlow(false)

    /**
     * Read-only view of the loading flag for the screen to collect; getLoadingFlow returns this
     * same flow.
     */
    val loadingFlow = _loadingState.asStateFlow()

    /**
     * Used only to parse the stored child object when loadChildren builds a child name.
     */
    private val jsonParser = JsonParser()

    /**
     * The !! throws a NullPointerException while the view model is being built if no current user
     * id is stored, and the school id below behaves the same way.
     */
    private var currentChildId = sharedState.currentUserId!!

    private var currentProviderId = sharedState.currentSchoolId!!

    /**
     * Chooses between the edit path and the new-entry path in saveMeal, saveMeals and
     * scheduleMealEntries, so it must be set before any of them is called.
     */
    var editing: Boolean = false

    /**
     * Blocks the caller until the repository returns the child with this id, scoped by the current
     * provider and child ids.
     */
    fun loadChild(id: Int): Child2 {
        return runBlocking {
            childRepository.getChild(
                currentProviderId,
                currentChildId,
                id
            )
        }
    }

    /**
     * Builds one Meal per stored entry of the given meal type. It queries by status value in the
     * fixed order 10, 4, 14, 19 and keeps the first non-empty result, so later values are read
     * only when every earlier one returns nothing.
     */
    fun loadChildren(entryId: Int): List<Meal> {
        val arrayList = ArrayList<Meal>()
        runBlocking {
            var lastItemDetails =
                entriesRepository.getDistinctEntries(
                    currentChildId,
                    currentProviderId,
                    entryId,
                    10
                )

            // Fall back through the other entry statuses until one has entries
            if (lastItemDetails.isEmpty()) {
                lastItemDetails =
                    entriesRepository.getDistinctEntries(
                        currentChildId,
                        currentProviderId,
                        entryId,
                        4
                    )
            }

            if (lastItemDetails.isEmpty()) {
                lastItemDetails =
                    entriesRepository.getDistinctEntries(
                        currentChildId,
                        currentProviderId,
                        entryId,
                        14
                    )
            }

            if (lastItemDetails.isEmpty()) {
                lastItemDetails =
                    entriesRepository.getDistinctEntries(
                        currentChildId,
                        currentProviderId,
                        entryId,
                        19
                    )
            }

            for (item in lastItemDetails) {

                // Each entryDetail must hold a detail object keyed by the entry's actionableType;
                // a missing key makes getJSONObject throw a JSONException, which ends the whole
                // load.
                val maObject =
                    JSONObject(item.entryDetail)
                        .getJSONObject("detail")
                        .getJSONObject(item.actionableType)

                val meal = Meal()
                meal.mealType = entryId
                meal.retryCount = item.retryCount
                meal.entryDate = item.entryDate
                meal.entryTime = item.entryTime


                // The drink block is optional. When it is absent, the meal keeps the name,
                // quantity and unit it started with; when it is present but lacks any of its three
                // keys, getString throws.
                if (maObject.has("drink")) {
                    val drinkObj = maObject.getJSONObject("drink")
                    meal.name = drinkObj.getString("name")
                    meal.quantity = drinkObj.getString("quantity")
                    meal.unit = drinkObj.getString("unit")
                }

                // A missing mealTimeName is read as an empty string, which matches saveMeals
                // leaving the key out when the name is empty.
                meal.mealTimeName = if(maObject.has("mealTimeName")) maObject.getString("mealTimeName") else ""

                val arrayList2: MutableList<FoodItem> =
                    ArrayList()

                if (maObject.has("foods")) {
                    val foodList = maObject.getJSONArray("foods")
                    for (i in 0 until foodList.length()) {
                        val foodJson =
                            foodList.getJSONObject(i)
                        val foodItem = FoodItem()
                        foodItem.name = foodJson.getString("name")
                        // Maps the stored quantity word back to the code that saveMeals writes,
                        // accepting either the English word or the lowercased localized string, so
                        // half, or its localized form, becomes 5. A word that matches neither
                        // leaves quantityCode at the value FoodItem starts with.
                        when (foodJson.getString("quantity")) {
                            "none", AppUtils2.getFormattedString(R.string.none).lowercase(Locale.getDefault()) -> foodItem.quantityCode = 4
                            "half", AppUtils2.getFormattedString(R.string.half).lowercase(Locale.getDefault()) -> foodItem.quantityCode = 5
                            "some", AppUtils2.getFormattedString(R.string.some).lowercase(Locale.getDefault()) -> foodItem.quantityCode = 3
                            "most", AppUtils2.getFormattedString(R.string.most).lowercase(Locale.getDefault()) -> foodItem.quantityCode = 2
                            "all", AppUtils2.getFormattedString(R.string.all).lowercase(Locale.getDefault()) -> foodItem.quantityCode = 1
                        }
                        arrayList2.add(foodItem)
                    }
                }
                meal.foods = arrayList2

                meal.additionalInfo = item.additionalInfo

                // Here retryCount holds a child id. A positive value is looked up and the name is
                // built from the child object's firstName and lastName, while zero or less gives
                // an empty name; the !! throws if parseObject returns null.
                meal.childName = if (item.retryCount > 0) {
                    val childData = childRepository.getChild(currentProviderId, currentChildId, item.retryCount)
                    val json = jsonParser.parseObject(childData.childObject)!!
                    "${json.getString("firstName")} ${json.getString("lastName")}"
                } else {
                    ""
                }

                arrayList.add(meal)
            }
        }
        return arrayList
    }

    /**
     * Returns the names of this provider's drinks whose context is 1, the same context saveMeals
     * gives a drink it adds.
     */
    fun loadMealEntries(): List<String> {

        return runBlocking {
            drinksRepository.getDrinksByType(currentProviderId)
                .filter { it.context == 1 }.map { it.name }.toMutableList()

        }
    }

    /**
     * Returns one more than the repository's nextSequenceNumber for the current child; for
     * example, 7 gives 8.
     */
    fun countEntries(): Int {

        return runBlocking {
            entriesRepository.nextSequenceNumber(currentChildId) + 1
        }
    }

    /**
     * Returns every food label stored for the provider, in the order the repository gives them.
     */
    fun loadFoodNames(): List<String> {

        return runBlocking {
            foodRepository.getFoods(currentProviderId)
                .map { it.label }.toMutableList()
        }
    }

    /**
     * Returns every meal time label for the provider; findMealTimeName resolves one of these
     * labels to its start time.
     */
    fun loadMealTimeNames(): List<String> {

        return runBlocking {
            mealTimesRepository.getMealTimes(currentProviderId)
                .map { it.label }.toMutableList()
        }
    }

    /**
     * Returns the startTime of the first meal time whose label equals mealName exactly; first
     * throws NoSuchElementException when no label matches, for example for an empty name.
     */
    fun findMealTimeName(mealName: String): String {
        return runBlocking {
            mealTimesRepository.getMealTimes(currentProviderId).first { it.label == mealName }.startTime

        }
    }

    /**
     * Saves the meals with safeFoodAndDrinks on, then changes the stored status for the first
     * meal's type. mealList must not be empty, or mealList[0] throws inside the coroutine.
     */
    fun saveMeal(mealList: List<Meal>) {
        saveMeals(mealList, true)
        // saveMeals blocks until it has finished, so this coroutine only starts after every row
        // has been inserted.
        viewModelScope.launch {

            // In edit mode the first entry under status value 4 is deleted and inserted again with
            // sortOrder 17; when there is no such entry, a fresh SyncQueueItem goes through the
            // same delete and insert.
            if (editing) {
                val entries =
                    entriesRepository.getDistinctEntries(
                        currentChildId,
                        currentProviderId,
                        mealList[0].mealType,
                        4
                    )
                val entry = entries.firstOrNull() ?: SyncQueueItem()
                entriesRepository.deleteEntry(entry)
                entry.sortOrder = 17
                entriesRepository.insertEntry(entry)
            } else {
                // Otherwise the repository updates the status for this child, provider and meal
                // type in a single call.
                entriesRepository.updateEntryStatus(
                    currentChildId,
                    currentProviderId,
                    mealList[0].mealType)
            }
        }
    }

    /**
     * Writes one entry per meal. When safeFoodAndDrinks is true, it also adds any drink or food
     * name the provider search does not find. scheduleMealEntries deletes rows before any insert,
     * and the uuid from getEntryOrDefault is reused so the rewritten row keeps it.
     */
    fun saveMeals(mealList: List<Meal>, safeFoodAndDrinks: Boolean) {
        scheduleMealEntries(mealList)
        runBlocking {

            countEntries()

            for (meal in mealList) {
                val defaultEntry =
                    entriesRepository.getEntryOrDefault(
                        currentChildId,
                        currentProviderId,
                        meal.mealType
                    )

                // A blank uuid, as on a default entry, is replaced by a new random one.
                val uuid = defaultEntry.uuid.ifBlank {
                    UUID.randomUUID().toString()
                }

                var entry =
                    SyncQueueItem()

                // When editing, the first existing entry under status value 4 is deleted and then
                // reused as the object to fill, so any fields not set below carry over to the
                // insert.
                if (editing) {
                    val entries =
                        entriesRepository.getDistinctEntries(
                            currentChildId,
                            currentProviderId,
                            meal.mealType,
                            4
                        )
                    entry = entries.firstOrNull() ?: SyncQueueItem()
                    entriesRepository.deleteEntry(entry)
                }

                // On the stored row, revision, attemptCount and priority carry the child id, the
                // provider id and the meal type.
                entry.revision = currentChildId
                entry.attemptCount = currentProviderId
                entry.retryCount = meal.retryCount
                entry.entryDate = meal.entryDate
                entry.entryTime = meal.entryTime
                entry.priority = meal.mealType
                entry.actionableType = "meal"
                entry.additionalInfo = meal.additionalInfo.trim()

                // Builds the detail.meal JSON that loadChildren parses, using meal as the inner
                // key to match the actionableType set above.
                val parent = JSONObject()
                parent.put(
                    "detail",
                    JSONObject().put(
                        "meal",
                        JSONObject().apply {
                            if (meal.mealTimeName
                                    .isNotEmpty()
                            ) {
                                put("mealTimeName", meal.mealTimeName)
                            }
                            put(
                                "drink",
                                JSONObject().apply {
                                    put("name", meal.name.trim())
                                    // An empty quantity is stored as the number 0 rather than as a
                                    // string.
                                    if (meal.quantity
                                            .isNotEmpty()
                                    ) {
                                        put("quantity", meal.quantity)
                                    } else {
                                        put("quantity", 0)
                                    }
                                    put("unit", meal.unit)
                                }
                            )
                            put(
                                "foods",
                                JSONArray().apply {
                                    for (foodItem in meal.foods) {
                                        put(JSONObject().apply {
                                            put("name", foodItem.name.trim())
                                            // Writes the lowercased localized word for each code,
                                            // the reverse of the mapping in loadChildren; a code
                                            // outside 1 to 5 writes the name with no quantity key.
                                            when (foodItem.quantityCode) {
                                                1 -> {
                                                    put(
                                                        "quantity",
                                                        AppUtils2.getFormattedString(R.string.all)
                                                            .lowercase(Locale.getDefault())
                                                    )
                                                }

                                                2 -> {
                                                    put(
                                                        "quantity",
                                                        AppUtils2.getFormattedString(R.string.most)
                                                            .lowercase(Locale.getDefault())
                                                    )
                                                }

                                                3 -> {
                                                    put(
                                                        "quantity",
                                                        AppUtils2.getFormattedString(R.string.some)
                                                            .lowercase(Locale.getDefault())
                                                    )
                                                }

                                                4 -> {
                                                    put(
                                                        "quantity",
                                                        AppUtils2.getFormattedString(R.string.none)
                                                            .lowercase(Locale.getDefault())
                                                    )
                                                }

                                                5 -> {
                                                    put(
                                                        "quantity",
                                                        AppUtils2.getFormattedString(R.string.half)
                                                            .lowercase(Locale.getDefault())
                                                    )
                                                }
                                            }
                                        })
                                    }
                                }
                            )
                        }
                    )
                )
                entry.entryDetail = parent.toString()
                // Edits stamp updatedAt and use sort order 4, while new entries stamp createdAt
                // and use 10; these are the same values scheduleMealEntries deletes under in each
                // mode.
                if (editing) {
                    entry.updatedAt =
                        DateUtils.formatIso8601(Calendar.getInstance())

                    entry.sortOrder = 4
                } else {
                    entry.createdAt =
                        DateUtils.formatIso8601(Calendar.getInstance())

                    entry.sortOrder = 10
                }
                entry.uuid = uuid
                entriesRepository.insertEntry(entry)
                // The search call serves as the existence test: a drink is inserted only when
                // searchDrinks throws, with drinkId one past the current count, so three stored
                // drinks give id 4.
                if (safeFoodAndDrinks) {
                    try {
                        drinksRepository
                            .searchDrinks(currentProviderId, meal.name, 1)
                    } catch (e: Exception) {
                        val count = drinksRepository.countDrinks(currentProviderId, 1)
                        val drink = Drink()
                        drink.schoolId = currentProviderId
                        drink.name = meal.name
                        drink.drinkId = count + 1
                        drink.context = 1
                        drinksRepository.insertDrinks(drink)
                    }
                    // Foods with empty names are skipped. The rest get the same search-then-insert
                    // step, with version one past countFoods and count set to the provider id.
                    for (foodItem in meal.foods.filter { it.name.isNotEmpty() }) {
                        try {
                            foodRepository
                                .searchFoods(currentProviderId, foodItem.name)
                        } catch (e: Exception) {
                            val count: Int = foodRepository.countFoods(currentProviderId)
                            val label =
                                VersionedLabel()
                            label.count = currentProviderId
                            label.label = foodItem.name
                            label.version = count + 1
                            foodRepository.insertFood(label)
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs before saveMeals inserts anything. For each meal's type it deletes the range under the
     * status value the current mode writes: 4 when editing, 10 otherwise. Each meal gets its own
     * blocking call.
     */
    fun scheduleMealEntries(mealList: List<Meal>) {
        for (meal in mealList) {
            runBlocking {
                if(editing) entriesRepository
                    .deleteEntryRange(currentChildId, currentProviderId, meal.mealType, 4) else
                    entriesRepository
                    .deleteEntryRange(currentChildId, currentProviderId, meal.mealType, 10)

            }
        }
    }

    /**
     * Sets the flag that loadingFlow emits to its collectors; hideLoading clears it again.
     */
    fun showLoading() {
        _loadingState.value = true
    }

    fun hideLoading() {
        _loadingState.value = false
    }

    /** The name the meal page's quantity dialog confirms by. */
    fun drinkQuantityDialogConfirm() = hideLoading()
}

/** The names MealActivity and MealFragment use for editing and loadingFlow. */
fun MealLogViewModel.setEditing(value: Boolean) {
    // Has the same effect as assigning editing directly, so it must likewise be called before
    // saving.
    editing = value
}

/**
 * Returns the same StateFlow instance as loadingFlow.
 */
fun MealLogViewModel.getLoadingFlow() = loadingFlow
