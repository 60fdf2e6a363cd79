/*
 * Gson adapter that turns a server JSON object with a "filters" array and an "etag" into a
 * FilterList. Each filter entry is read field by field into Filter and FilterChoice objects. Parse
 * errors do not propagate; they cut the list short or clear the etag. Serialising ignores its
 * input.
 */
package app.assessment

import com.weltalia.tapestryandroid.objects.Filter
import com.weltalia.tapestryandroid.objects.FilterChoice
import com.weltalia.tapestryandroid.objects.FilterList
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.ArrayList

class FilterListAdapter : JsonSerializer<Any>, JsonDeserializer<FilterList> {
    /**
     * Returns an empty JSON object whatever src holds.
     */
    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FilterList {
        val filters = ArrayList<Filter>()

        // The outer catch handles a missing or non-array "filters" or a missing "etag"; it yields
        // an etag of "" and whatever filters were added.
        val filterListJ: FilterList = try {
            val filtersJ: JsonArray = json.getAsJsonObject().get("filters") as JsonArray
            val etag: String = json.getAsJsonObject().get("etag").asString
            try {
                // The first malformed entry, such as one lacking "label", "id", "type",
                // "alwaysShowSet" or "section", stops the loop, and later entries are dropped.
                filtersJ.forEach {
                    val filterJ = it as JsonObject
                    val defaultChoices = ArrayList<String>()
                    // A missing key gives an empty list, but a JSON null makes asJsonArray throw
                    // and ends the loop.
                    filterJ.get("defaultChoices")?.asJsonArray?.forEach {
                        defaultChoices.add(it.asString)
                    }

                    val choices = ArrayList<FilterChoice>()
                    filterJ.get("choices")?.asJsonArray?.forEach {
                        val choiceJ = it as JsonObject
                        choices.add(FilterChoice(choiceJ.get("id").asString, choiceJ.get("label").asString))
                    }

                    // hideIf and defaultIf are kept as raw JSON text for later use; an absent key
                    // gives null, while a JSON null becomes the text "null".
                    val filter = Filter(
                        filterJ.get("label").asString,
                        filterJ.get("id").asString,
                        filterJ.get("type").asString,
                        defaultChoices,
                        filterJ.get("alwaysShowSet").asBoolean,
                        choices,
                        filterJ.get("hideIf")?.let { Gson().toJson(it) },
                        filterJ.get("defaultIf")?.let { Gson().toJson(it) },
                        filterJ.get("section").asString
                    )
                    filters.add(filter)
                }
            } catch (_: Exception) {
                // keep the filters parsed so far
            };

            FilterList(filters, etag)
        } catch (_: Exception) {
            // missing filters array or etag
            FilterList(filters, "")
        }

        return filterListJ
    }
}
