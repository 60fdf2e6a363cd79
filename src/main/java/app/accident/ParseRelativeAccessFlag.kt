/*
 * Reads the current user's permissions JSON for the school year and returns its
 * mustPermitRelativeAccessToEntries value, or false when that key is absent; unparsable JSON
 * throws JSONException.
 */
package app.accident

import org.json.JSONObject

internal suspend fun JournalViewModel.parseRelativeAccessFlag(): Boolean {
    val userId = getSharedState().getCurrentUserId()!!
    val year = getSharedState().getCurrentSchoolId()!!
    val row = getPermissionsRepository().getPermissions(userId, year)
    val json = JSONObject(row.getJson())
    var flag = false
    if (json.has("mustPermitRelativeAccessToEntries")) {
        flag = json.getBoolean("mustPermitRelativeAccessToEntries")
    }
    return flag
}
