package app.days.repository

import app.valdelor.api.QuickFillSource
import org.json.JSONObject

/**
 * Fetches the school's quick-fill lists: drinks, foods, sleep states and locations, meal times.
 */
class AttentionRepository(private val network: QuickFillSource) {

    suspend fun fetchAttention(): Result<JSONObject> =
        runCatching { network.fetchQuickFills().getOrThrow() as JSONObject }
}
