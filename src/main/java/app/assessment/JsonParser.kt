package app.assessment

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads JSON from text; null when the text is no JSON of the asked shape.
 */
class JsonParser {
    fun parseObject(json: String?): JSONObject? =
        try {
            if (json == null) null else JSONObject(json)
        } catch (e: JSONException) {
            null
        }

    fun parseArray(json: String?): JSONArray? =
        try {
            if (json == null) null else JSONArray(json)
        } catch (e: JSONException) {
            null
        }

    fun parse(json: String?): JSONObject? = parseObject(json)
}
