package app.dao

import app.model2.FeatureFlag

/**
 * Persists FeatureFlag rows. load() deletes every flag and clear() reads them all.
 */
interface AssessmentStore {

    suspend fun save(featureFlag: FeatureFlag)

    suspend fun load()

    suspend fun clear(): List<FeatureFlag>
}
