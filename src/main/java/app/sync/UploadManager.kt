package app.sync

import app.model3.Drink
import app.model3.NamedBadge
import app.model3.NamedSlot
import app.model3.TimedItem
import app.model3.VersionedLabel
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class UploadManager {
    private suspend fun storeResult(
        receiver: Ref.ObjectRef<Any?>,
        node: Int,
        result: Int
    ) {
        receiver.element = getAdminQueue(this@UploadManager)
            .getSessionsByIds(node, result)
    }

    private suspend fun processAlerts(payload: JSONObject) {
        val upload = this
        // Drink category: 0 available, 1 meal, 2 milk feed
        if (payload.has("availableDrinks")) {
            // Only this branch clears the school's drinks, and that clears the meal and milk feed
            // drinks too, so it must run before the category 1 and 2 inserts below, which only
            // append.
            getDatabase(upload).deleteDrinks(getConfig(upload).getSchoolId()!!)
            val jSONArray = payload.getJSONArray("availableDrinks")
            for (i in 0 until jSONArray.length()) {
                val drink = Drink()
                drink.schoolId = getConfig(upload).getSchoolId()!!
                // Position is the array index, so the payload order is kept: the first name gets
                // 0, the next 1, and so on.
                drink.position = i
                val text = jSONArray.getString(i)
                drink.name = text
                drink.category = 0
                getDatabase(upload).insertDrinks(drink)
            }
        }
        if (payload.has("mealDrinks")) {
            val jSONArray2 = payload.getJSONArray("mealDrinks")
            for (i in 0 until jSONArray2.length()) {
                val drink = Drink()
                drink.schoolId = getConfig(upload).getSchoolId()!!
                drink.position = i
                val text = jSONArray2.getString(i)
                drink.name = text
                drink.category = 1
                getDatabase(upload).insertDrinks(drink)
            }
        }
        if (payload.has("mealFoods")) {
            getFoodStore(upload).deleteFoods(getConfig(upload).getSchoolId()!!)
            val jSONArray3 = payload.getJSONArray("mealFoods")
            for (i in 0 until jSONArray3.length()) {
                val mediaCard = VersionedLabel()
                mediaCard.count = getConfig(upload).getSchoolId()!!
                mediaCard.version = i
                mediaCard.label = jSONArray3.getString(i)
                getFoodStore(upload).insertFood(mediaCard)
            }
        }
        if (payload.has("milkFeedDrinks")) {
            val jSONArray4 = payload.getJSONArray("milkFeedDrinks")
            for (i in 0 until jSONArray4.length()) {
                val drink2 = Drink()
                drink2.schoolId = getConfig(upload).getSchoolId()!!
                drink2.position = i
                val text2 = jSONArray4.getString(i)
                drink2.name = text2
                drink2.category = 2
                getDatabase(upload).insertDrinks(drink2)
            }
        }
        if (payload.has("sleepStates")) {
            getLogRepo(upload).getSleepCareStatesById(getConfig(upload).getSchoolId()!!)
            val jSONArray5 = payload.getJSONArray("sleepStates")
            for (i in 0 until jSONArray5.length()) {
                val sleepState = NamedSlot()
                sleepState.count = getConfig(upload).getSchoolId()!!
                sleepState.version = i
                sleepState.label = jSONArray5.getString(i)
                getLogRepo(upload).insertSleepCareState(sleepState)
            }
        }
        if (payload.has("sleepLocations")) {
            val settings = getSettings(upload)
            settings.getSleepLocationsById(getConfig(upload).getSchoolId()!!)
            val jSONArray6 = payload.getJSONArray("sleepLocations")
            for (i in 0 until jSONArray6.length()) {
                val sleepState2 = NamedBadge()
                sleepState2.count = getConfig(upload).getSchoolId()!!
                sleepState2.version = i
                sleepState2.label = jSONArray6.getString(i)
                settings.insertSleepLocation(sleepState2)
            }
        }
        if (payload.has("mealTimes")) {
            val dao = getFileStore(upload)
            dao.loadMealTimes(getConfig(upload).getSchoolId()!!)
            val jSONArray7 = payload.getJSONArray("mealTimes")
            for (i in 0 until jSONArray7.length()) {
                val mealTime = TimedItem()
                // Each entry must be an object with "name" and "time" keys, or getString throws.
                val jSONObject4 = jSONArray7.getJSONObject(i)
                mealTime.count = getConfig(upload).getSchoolId()!!
                mealTime.label = jSONObject4.getString("name")
                mealTime.startTime = jSONObject4.getString("time")
                dao.insertMealTimes(mealTime)
            }
        }
    }

    private suspend fun buildPermissions(payload: JSONObject) {
        val upload = this
        val dataMode = JSONObject()
        // "permissions" is required, and getJSONObject throws if it is absent. Every value in it
        // and in the options must read as a boolean.
        val jSONObject = payload.getJSONObject("permissions")
        var jSONObject2 = JSONObject()
        if (payload.has("options")) {
            jSONObject2 = payload.getJSONObject("options")
        }
        // If both keys are present, "relativeOptions" replaces "options". The two are never
        // merged.
        if (payload.has("relativeOptions")) {
            jSONObject2 = payload.getJSONObject("relativeOptions")
        }
        jSONObject.keys().forEach {
                dataMode.put(it, jSONObject.getBoolean(it))
            }
        // Options are written after permissions, so an option with the same key as a permission
        // overrides it.
        jSONObject2.keys().forEach {
                dataMode.put(it, jSONObject2.getBoolean(it))
            }
        val permRepo = getMediaQueue(upload)
        val schoolId = getConfig(upload).getSchoolId()!!
        val userId = getConfig(upload).getUserId()!!
        val dbPermissions = permRepo.getPermissions(schoolId, userId)
        dbPermissions.permissionsObject = dataMode.toString()
        // A stored row for this user is updated in place. Otherwise the returned object gets both
        // ids and is inserted as a new row.
        if (dbPermissions.userId == getConfig(upload).getUserId()!!) {
            permRepo.updatePermissions(dbPermissions)
            return
        }
        dbPermissions.schoolId = getConfig(upload).getSchoolId()!!
        dbPermissions.userId = getConfig(upload).getUserId()!!
        permRepo.insertPermissions(dbPermissions)
    }

    private suspend fun fetchAndClearOperation(
        receiver: Ref.ObjectRef<Any?>,
        uploadManager: UploadManager,
        operationId: String
    ) {
        // The result is read before the delete, because deleting first would leave nothing to hand
        // back. The caller gets the result through receiver.element.
        receiver.element = uploadManager.commentStore.getComment(operationId).result
        uploadManager.commentStore.deleteComment(operationId)
    }

    private suspend fun pollOperation(
        receiver: Ref.ObjectRef<Any?>,
        uploadManager: UploadManager,
        operationId: String
    ) {
        // The entry is read, then every entry under the key is removed, so a second poll with the
        // same id finds nothing.
        receiver.element = uploadManager.studentImageDirectory.getEntryByKey(operationId).result
        uploadManager.studentImageDirectory.deleteEntriesByKey(operationId)
    }

    private suspend fun pollOperationAlt(
        receiver: Ref.ObjectRef<Any?>,
        uploadManager: UploadManager,
        operationId: String
    ) {
        receiver.element = uploadManager.studentImageDirectory.getEntryByKey(operationId).result
        uploadManager.studentImageDirectory.deleteEntriesByKey(operationId)
    }
}
