/*
 * Appends the retry count of each entry for the given day, current user and school year to target.
 */
package app.accident

internal suspend fun JournalViewModel.collectDrinksSuspend(day: Int, target: MutableList<Int>) {
    val repo = getEntriesRepository()
    val userId = getSharedState().getCurrentUserId()!!
    val year = getSharedState().getCurrentSchoolId()!!
    var entries = repo.getDistinctEntries(userId, year, day)
    // With no distinct entries, it falls back to the plain entry query, passing 10 as the last
    // argument.
    if (entries.isEmpty()) {
        entries = repo.getEntries(getSharedState().getCurrentUserId()!!, getSharedState().getCurrentSchoolId()!!, day, 10)
    }
    for (entry in entries) {
        target.add(entry.getRetryCount())
    }
}
