package app.assessment

import org.json.JSONArray
import org.json.JSONObject

/**
 * The parser behind AppUtils.toJsonArray and toJsonObject.
 */
class JsonHelper {
    fun parseArray(json: String): JSONArray = JSONArray(json)

    fun parseObject(json: String): JSONObject = JSONObject(json)
}
