package app.accident

internal suspend fun JournalViewModel.checkHasEntries(day: Int): Boolean {
    val userId = getSharedState().getUserId()!!
    val year = getSharedState().getYear()!!
    // Only distinct entries count here, with no fallback to getEntries.
    val entries = getEntriesRepository().getDistinctEntries(userId, year, day)
    return entries.isNotEmpty()
}
