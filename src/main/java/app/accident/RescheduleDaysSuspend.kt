/*
 * Sets the given flag on each day's entry for the current user and formatted date, then fetches
 * that date's days and reschedules.
 */
package app.accident

internal suspend fun JournalViewModel.rescheduleDaysSuspend(days: List<Int>, flag: Boolean) {
    for (day in days) {
        getEntriesRepository().updateEntryFlag(getSharedState().getCurrentUserId()!!, day, getFormattedDate(), flag)
    }
    getDaysRepository().getDays(getFormattedDate())
    reschedule(days, getCalendar())
}
