/*
 * Loads per-user JSON files from the app's files directory, hands the parsed trees to the App
 * instance to hold, and turns single tag entries into FormField and Style objects. Each load
 * method builds a file name from the ValueRange's maxValue and minValue, reads the whole file and
 * passes the result to a matching App setter. The flag and tag loaders also keep their tree in the
 * flags or tags field, and initFlags and initTags instead copy a tree back from App. getTagDetails
 * and containsSelectableRoot read only those two fields, so a load or init must run first or they
 * see an empty object. resolveTag and getTagValue skip the fields and query App's parent or style
 * maps directly.
 */
package app.assessment

import android.content.Context
import android.util.Log
import app.model.FormField
import app.model.ItemStyles
import app.model.Style
import app.model.TagRule
import app.model.ValueRange
import com.weltalia.tapestryandroid.App
import java.io.File
import java.io.FileInputStream
import org.json.JSONException
import org.json.JSONObject

/**
 * AssessmentParser - Data loading and parsing utilities
 */
class AssessmentParser(private val context: Context = App.instance) {

    /**
     * Tree read by getTagDetails and containsSelectableRoot when useFlags is false; only
     * loadAssessmentTags and initTags replace it.
     */
    var tags: JSONObject = JSONObject()
        private set
    /**
     * Tree read by getTagDetails and containsSelectableRoot when useFlags is true; only loadFlags
     * and initFlags replace it.
     */
    var flags: JSONObject = JSONObject()
        private set

    // ==================== Data Loading ====================

    fun initFlags(forOwner: ValueRange) {
        // Replaces flags with the tree App already holds for this owner, with no disk access.
        flags = (context.applicationContext as App).getTagsJson(forOwner)
    }

    fun loadFlags(userIdentifier: ValueRange) {
        val start = System.currentTimeMillis()
        // For maxValue 7 and minValue 3 the file is FLAGS_7_3; when it is absent, flags and App
        // are left as they were and only the timing is logged.
        val file = File(context.filesDir, "FLAGS_${userIdentifier.maxValue}_${userIdentifier.minValue}")

        if (file.exists()) {
            val inputStream = FileInputStream(file)

            // Retry once after a GC, then fall back to a placeholder tree
            val jsonResult = try {
                val json = inputStream.bufferedReader().use { it.readText() }
                AppUtils.toJsonObject(json)
            } catch (e: Exception) {
                // The second attempt opens a fresh stream rather than reusing the first one, which
                // the failed read may already have consumed.
                System.gc()
                try {
                    val json = FileInputStream(file).bufferedReader().use { it.readText() }
                    AppUtils.toJsonObject(json)
                } catch (e: Exception) {
                    System.gc()
                    // If both reads fail, flags becomes this stub tree, a single ASSESSMENTS entry
                    // with no children, instead of keeping the previous tree.
                    AppUtils.toJsonObject("""{"tags":{"ASSESSMENTS":{"id":"ASSESSMENTS - Failed to Load","name":"Assessments Failed to Load","children":[]}}}""")
                }
            }

            // A null parse result keeps the earlier flags, and that earlier tree is still passed
            // to App on the next line.
            if (jsonResult != null) {
                flags = jsonResult
            }

            (context.applicationContext as App).setTagsFor(flags, userIdentifier)
        }

        Log.d("AssessmentParser", "REFLECTION FLAGS SET: ${System.currentTimeMillis() - start} ms")
    }

    fun loadFlagParents(userIdentifier: ValueRange) {
        val start = System.currentTimeMillis()
        // No retry here: the file is read outside the try, so only parse errors are caught, and
        // they are just logged, leaving App's parent map unchanged.
        val file = File(context.filesDir, "FLAG_PARENT_INDEX_${userIdentifier.maxValue}_${userIdentifier.minValue}")

        if (file.exists()) {
            val inputStream = FileInputStream(file)
            val json = inputStream.bufferedReader().use { it.readText() }
            try {
                val result = AppUtils.toJsonObject(json)
                Log.d("AssessmentParser", "SETFLAGPARENTS: ${System.currentTimeMillis() - start} ms")
                if (result != null) {
                    (context.applicationContext as App).setParentsFor(result, userIdentifier)
                }
            } catch (e: Exception) {
                Log.d("Tap Assesment Parser", "Error: $e")
            }
        }
    }

    fun loadParents(userIdentifier: ValueRange) {
        val start = System.currentTimeMillis()
        // Same steps as loadFlagParents, but the parsed object goes to setParentsMetaFor.
        val file = File(context.filesDir, "PARENT_INDEX_${userIdentifier.maxValue}_${userIdentifier.minValue}")

        if (file.exists()) {
            val inputStream = FileInputStream(file)
            val json = inputStream.bufferedReader().use { it.readText() }
            try {
                val result = AppUtils.toJsonObject(json)
                Log.d("AssessmentParser", "SETPARENTS: ${System.currentTimeMillis() - start} ms")
                if (result != null) {
                    (context.applicationContext as App).setParentsMetaFor(result, userIdentifier)
                }
            } catch (e: Exception) {
                Log.d("Tap Assesment Parser", "Error: $e")
            }
        }
    }

    fun loadStyles(userIdentifier: ValueRange) {
        val start = System.currentTimeMillis()
        // Each top-level key in the file becomes one ItemStyles entry; App receives the list even
        // when the file is absent, and the list is then empty.
        val stylesList = ArrayList<ItemStyles>()
        val file = File(context.filesDir, "STYLES_${userIdentifier.maxValue}_${userIdentifier.minValue}")

        if (file.exists()) {
            val inputStream = FileInputStream(file)
            val json = inputStream.bufferedReader().use { it.readText() }
            val jsonObject = AppUtils.toJsonObject(json)

            if (jsonObject != null) {
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val valueJson = jsonObject.getJSONObject(key)
                    val itemStyles = ItemStyles()
                    itemStyles.id = key
                    // A missing or non-object pick or view entry gives null for that style rather
                    // than dropping the whole item.
                    itemStyles.pick = readStyle(valueJson, "pick")
                    itemStyles.view = readStyle(valueJson, "view")
                    stylesList.add(itemStyles)
                }
            }
        }

        Log.d("AssessmentParser", "GETSTYLES: ${System.currentTimeMillis() - start} ms")
        (context.applicationContext as App).setStylesFor(stylesList, userIdentifier)
    }

    fun loadAssessmentTags(userIdentifier: ValueRange) {
        val start = System.currentTimeMillis()
        // Follows loadFlags step for step, including the retry and stub tree, but fills tags and
        // hands it to setTagsMetaFor.
        val file = File(context.filesDir, "TAGS_${userIdentifier.maxValue}_${userIdentifier.minValue}")

        if (file.exists()) {
            val inputStream = FileInputStream(file)

            // Retry once after a GC, then fall back to a placeholder tree
            val jsonResult = try {
                val json = inputStream.bufferedReader().use { it.readText() }
                AppUtils.toJsonObject(json)
            } catch (e: Exception) {
                System.gc()
                try {
                    val json = FileInputStream(file).bufferedReader().use { it.readText() }
                    AppUtils.toJsonObject(json)
                } catch (e: Exception) {
                    System.gc()
                    AppUtils.toJsonObject("""{"tags":{"ASSESSMENTS":{"id":"ASSESSMENTS - Failed to Load","name":"Assessments Failed to Load","children":[]}}}""")
                }
            }

            if (jsonResult != null) {
                tags = jsonResult
            }

            (context.applicationContext as App).setTagsMetaFor(tags, userIdentifier)
        }

        Log.d("AssessmentParser", "ASSESSMENT TAGS SET: ${System.currentTimeMillis() - start} ms")
    }

    // ==================== Tag Resolution ====================

    fun resolveTag(tag: String, user: ValueRange, useFlags: Boolean): String {
        // With useFlags the chain is walked through App's parent map, otherwise through its style
        // map.
        val usingTagsJson = if (useFlags) {
            (context.applicationContext as App).getParentsJson(user)
        } else {
            (context.applicationContext as App).getStylesJson(user)
        }

        var tmpTag = tag
        return try {
            // Follows the mapping until a key the map lacks: with {"a":"b","b":"c"}, resolving "a"
            // goes to "b" then "c", and "c" is returned. A tag absent from the map comes back
            // unchanged.
            while (usingTagsJson.has(tmpTag)) {
                tmpTag = usingTagsJson.getString(tmpTag)
            }
            tmpTag
        } catch (e: Exception) {
            // On a lookup error the last tag reached is returned, which may differ from the input.
            tmpTag
        }
    }

    /**
     * Unlike resolveTag this makes one lookup only, and any failure, including a missing key,
     * yields an empty string.
     */
    fun getTagValue(tag: String, user: ValueRange, useFlags: Boolean = false): String {
        val tagsJson = if (useFlags) {
            (context.applicationContext as App).getParentsJson(user)
        } else {
            (context.applicationContext as App).getStylesJson(user)
        }

        return try {
            tagsJson.getString(tag)
        } catch (e: Exception) {
            ""
        }
    }

    // ==================== Tag Details ====================

    fun getTagDetails(assessmentKey: String, useFlags: Boolean = false): FormField {
        // Reads flags or tags depending on useFlags, so the matching load or init must have run
        // beforehand.
        Log.d("AssessmentParser", "GetTagDetails - TAG: $assessmentKey")
        val formField = FormField()

        // A missing entry, or a missing id or name, throws out of the let block; fields assigned
        // before the throw keep their values and the rest stay at FormField defaults, so an entry
        // without name gets its id set and nothing else.
        try {
            if (useFlags) {
                flags.getJSONObject(assessmentKey)
            } else {
                tags.getJSONObject(assessmentKey)
            }.let { list ->
                formField.id = list.getString("id")
                formField.name = list.getString("name")
                // isSelectable falls back to false, while the optional flags below use null to
                // mean absent.
                formField.isSelectable = readBoolean(list, "isSelectable")
                formField.isCountable = readBooleanOrNull(list, "isCountable")
                formField.groupEachChild = readBooleanOrNull(list, "groupEachChild")
                formField.setCanBeGrouped(readBooleanOrNull(list, "canBeGrouped"))
                formField.hasDescription = readBooleanOrNull(list, "hasDescription")
                formField.style = readStringList(list, "style")
                formField.pickerStyle = readStringList(list, "pickerStyle")
                formField.children = readStringList(list, "children")
                formField.pickerChildren = readStringList(list, "pickerChildren")
                formField.viewChildren = readStringList(list, "viewChildren")

                // Rule lists are never null; a missing array gives an empty list.
                formField.beforeAdding = readTagRules(list, "beforeAdding")
                formField.afterAdding = readTagRules(list, "afterAdding")
                formField.beforeRemoving = readTagRules(list, "beforeRemoving")
                formField.afterRemoving = readTagRules(list, "afterRemoving")
            }
        } catch (ex: JSONException) {
            // Silent - fields not read keep their defaults
        }

        return formField
    }

    // ==================== Helper Methods ====================

    fun readString(json: JSONObject, key: String): String? {
        // Returns null instead of throwing, so callers can treat an absent key as unset.
        return try {
            json.getString(key)
        } catch (e: JSONException) {
            null
        }
    }

    private fun readStyle(json: JSONObject, key: String): Style? {
        return try {
            // Null comes back only when key is missing or not an object; each inner field is read
            // on its own and may be null without affecting the rest.
            val jsonObject = json.getJSONObject(key)
            val style = Style()
            style.backgroundColour = readString(jsonObject, "backgroundColour")
            style.borderColor = readString(jsonObject, "borderColor")
            style.fontColor = readString(jsonObject, "fontColor")
            style.isBold = readBooleanOrNull(jsonObject, "isBold")
            // Padding and marginTop go through setters that receive null when the value is absent
            // or not an int.
            style.setPadding(readInt(jsonObject, "padding"))
            style.setMarginTop(readInt(jsonObject, "marginTop"))
            style.fontSize = readFloat(jsonObject, "fontSize")
            style
        } catch (ex: JSONException) {
            null
        }
    }

    private fun readBoolean(json: JSONObject, key: String): Boolean {
        return try {
            json.getBoolean(key)
        } catch (e: JSONException) {
            false
        }
    }

    private fun readBooleanOrNull(json: JSONObject, key: String): Boolean? {
        return try {
            json.getBoolean(key)
        } catch (e: JSONException) {
            null
        }
    }

    fun readInt(json: JSONObject, key: String): Int? {
        return try {
            json.getInt(key)
        } catch (e: JSONException) {
            null
        }
    }

    private fun readFloat(json: JSONObject, key: String): Float? {
        return try {
            // Numbers are read as double and narrowed, so a fontSize of 14 and one of 14.5 are
            // both accepted.
            json.getDouble(key).toFloat()
        } catch (e: JSONException) {
            null
        }
    }

    private fun readStringList(json: JSONObject, key: String): MutableList<String> {
        val values = ArrayList<String>()
        try {
            val childArray = json.getJSONArray(key)
            var i = 0
            // An element that getString rejects ends the loop, and the elements read before it are
            // still returned.
            while (i < childArray.length()) {
                val id = childArray.getString(i++)
                values.add(id)
            }
        } catch (ex: JSONException) {
            // Silent - return what was read so far
        }
        return values
    }

    /**
     * Reads tag rules from a JSON array. Returns an empty list when the array is missing.
     */
    private fun readTagRules(json: JSONObject, key: String): List<TagRule> {
        val rules = ArrayList<TagRule>()
        try {
            val childArray = json.getJSONArray(key)
            var i = 0
            while (i < childArray.length()) {
                // A TagRule is added for every array slot, even when all four fields end up null.
                val rule = TagRule()
                // An entry that is not an object or lacks a field leaves that field null
                rule.ifTagMatching = try {
                    childArray.getJSONObject(i).getString("ifTagMatching")
                } catch (e: JSONException) {
                    null
                }
                rule.unlessTagMatching = try {
                    childArray.getJSONObject(i).getString("unlessTagMatching")
                } catch (e: JSONException) {
                    null
                }
                rule.addTag = try {
                    childArray.getJSONObject(i).getString("addTag")
                } catch (e: JSONException) {
                    null
                }
                rule.removeTagsMatching = try {
                    childArray.getJSONObject(i).getString("removeTagsMatching")
                } catch (e: JSONException) {
                    null
                }
                rules.add(rule)
                // The index advances only here, after the rule is stored, so each slot is visited
                // once.
                i++
            }
        } catch (ex: JSONException) {
            // Silent - return empty list
        }
        return rules
    }

    // ==================== Tag Initialization ====================

    /**
     * Initializes the meta tags JSON for a user.
     */
    fun initTags(forOwner: ValueRange) {
        // Replaces tags with the tree App holds for this owner, mirroring initFlags for the meta
        // tree.
        tags = (context.applicationContext as App).getMetaJson(forOwner)
    }

    /**
     * Checks if any selectable tag resolves to the given root.
     */
    fun containsSelectableRoot(root: String, user: ValueRange, useFlags: Boolean): Boolean {
        // Any error returns false, so a malformed entry met during iteration ends the search as
        // not found even if a later entry would match.
        return try {
            val keys = if (useFlags) {
                flags.keys()
            } else {
                tags.keys()
            }
            while (keys.hasNext()) {
                val key = keys.next()
                val currentTag = if (useFlags) {
                    flags.getJSONObject(key)
                } else {
                    tags.getJSONObject(key)
                }
                // Writes the key into entries lacking an id, so this check modifies the tree held
                // in tags or flags.
                if (!currentTag.has("id")) currentTag.put("id", key)
                if (currentTag.has("isSelectable")) {
                    val id = currentTag.getString("id")
                    // Iteration uses this parser's field while resolution uses App's maps; an
                    // entry with isSelectable false does not stop the loop, and the first entry
                    // that resolves to root and is selectable returns true at once.
                    if (resolveTag(id, user, useFlags) == root && currentTag.getBoolean("isSelectable")) {
                        return true
                    }
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }
}
