package app.assessment

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a JSON object from text; null when the text is no JSON object.
 */
class JsonParser {
    fun parseObject(json: String?): JSONObject? =
        try {
            if (json == null) null else JSONObject(json)
        } catch (e: JSONException) {
            null
        }

    fun parse(json: String?): JSONObject? = parseObject(json)
}
