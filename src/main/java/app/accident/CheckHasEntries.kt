/*
 * Reports whether the current user and school year have any distinct entries for the given day.
 */
package app.accident

internal suspend fun JournalViewModel.checkHasEntries(day: Int): Boolean {
    val userId = getSharedState().getCurrentUserId()!!
    val year = getSharedState().getCurrentSchoolId()!!
    val entries = getEntriesRepository().getDistinctEntries(userId, year, day)
    return entries.isNotEmpty()
}
