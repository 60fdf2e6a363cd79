package app.dao

import app.model2.DraftObservation

interface SeriesSync {
    suspend fun saveSeries(series: DraftObservation)

    suspend fun fetchSeries(): List<DraftObservation>

    /**
     * Series sync one by one in fetch order; an empty list does nothing.
     */
    suspend fun syncAllSeries() {
        for (series in fetchSeries()) {
            syncSeries(series)
        }
    }

    suspend fun fetchPage(offset: Int, limit: Int, filter: String): List<DraftObservation>

    suspend fun syncSeries(series: DraftObservation)

    suspend fun deleteSeries(series: DraftObservation)

    /**
     * Null means no series has that name.
     */
    suspend fun findSeriesByName(name: String): DraftObservation?

    suspend fun fetchRange(start: Int, end: Int): List<DraftObservation>
}
