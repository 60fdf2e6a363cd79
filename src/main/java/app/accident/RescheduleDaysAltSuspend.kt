/*
 * Updates each day's entry name for the current user and formatted date, then fetches that date's
 * days and reschedules.
 */
package app.accident

internal suspend fun JournalViewModel.rescheduleDaysAltSuspend(days: List<Int>) {
    for (day in days) {
        getEntriesRepository().updateEntryName(getSharedState().getCurrentUserId()!!, day, getFormattedDate())
    }
    getDaysRepository().getDays(getFormattedDate())
    reschedule(days, getCalendar())
}
