/*
 * Fills a sync item with the current user's drink list for the formatted date: drinks outside
 * status 3 are matched to their first stored record, the names are joined into a sentence, and the
 * item gets user, school year, flags, type, category 11 and a nested JSON detail.
 */
package app.accident

import app.model3.SyncQueueItem
import org.json.JSONObject

internal suspend fun JournalViewModel.buildDrinkSummary(summary: SyncQueueItem) {
    val drinksByName = getAvailableDrinksRepository().fetchDrinksByName(getSharedState().getCurrentUserId()!!, getFormattedDate())
    // Status 3 entries are left out of the summary
    val filtered = drinksByName.filter { it.getStatus() != 3 }
    var drinkList = ""
    for (drink in filtered) {
        val matches = getDrinksRepository().getDrinksInRange(getSharedState().getCurrentUserId()!!, drink.getDrinkId(), 0)
        if (matches.isNotEmpty()) {
            val first = matches.first()
            // When the stored name differs, the matched record takes this drink's id, name and
            // user, and its status is reset to 0.
            if (first.getName() != drink.getName()) {
                first.setUserId(getSharedState().getCurrentUserId()!!)
                first.setDrinkId(drink.getDrinkId())
                first.setName(drink.getName())
                first.setStatus(0)
            }
            val name: String = first.getName()
            drinkList += "$name, "
        }
    }
    // Drops the trailing ", ", so "Tea" and "Milk" give "Tea, Milk", which becomes "Tea, Milk."
    // below.
    drinkList = drinkList.dropLast(2)
    summary.setUserId(getSharedState().getCurrentUserId()!!)
    // With no matched names, the item's user id is set to 0 instead of the current user.
    if (drinkList.isEmpty()) {
        summary.setUserId(0)
    } else {
        drinkList += "."
    }
    summary.setYear(getSharedState().getCurrentSchoolId()!!)
    summary.setPending(true)
    summary.setEnabled(true)
    summary.setType("allDayDrink")
    val inner = JSONObject()
    inner.put("drink_list", drinkList)
    val mid = JSONObject()
    mid.put("allDayDrink", inner)
    val outer = JSONObject()
    outer.put("detail", mid)
    summary.setDetail(outer.toString())
    summary.setCategory(11)
}
