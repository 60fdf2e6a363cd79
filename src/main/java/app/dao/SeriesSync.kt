package app.dao

import app.model2.DraftObservation

interface SeriesSync {
    suspend fun saveSeries(series: DraftObservation)

    suspend fun fetchSeries(): List<DraftObservation>

    /**
     * Series are deleted one by one in fetch order; an empty list does nothing.
     */
    suspend fun countSeries() {
        for (series in fetchSeries()) {
            deleteSeries(series)
        }
    }

    suspend fun fetchPage(schoolId: Int, userId: Int, draftUuid: String): DraftObservation?

    suspend fun deleteSeries(series: DraftObservation)

    suspend fun updateSeries(series: DraftObservation)

    /**
     * Deletes every draft with that uuid.
     */
    suspend fun findSeriesByName(name: String)

    suspend fun fetchRange(start: Int, end: Int): List<DraftObservation>
}
