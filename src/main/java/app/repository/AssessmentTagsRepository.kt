package app.repository

import app.dao.CollectionSync
import app.di.ApiResult
import app.model2.AssessmentTag
import app.sync.ApiService
import org.json.JSONObject

/**
 * Keeps one AssessmentTag record per school and student through the CollectionSync store, and
 * passes raw fetches straight to ApiService.
 */
class AssessmentTagsRepository (private val network: ApiService, private val daoAssessmentTags: CollectionSync){

    private val logTag = "AssessTagsRepo"

    suspend fun fetchTagsRemote(url: String) : ApiResult{
        return network.fetchRaw(url)
    }

    suspend fun getAssessTags(schoolId: Int, studentId: Int) : AssessmentTag{

        try {
            // If no record is stored for this school and student, an empty AssessmentTag is
            // returned instead of null, so callers always get an object.
            return daoAssessmentTags.fetchRange(schoolId = schoolId, userId = studentId) ?: AssessmentTag()
        }
        catch (e: Throwable){
            // Any failure from the store, including a cancellation thrown inside the call, is
            // rethrown wrapped in RepositoryFailure with the cause attached.
            throw RepositoryFailure("Unable to get AssessmentTags", e)
        }
    }

    suspend fun insertAssessTags(tags: AssessmentTag){
        try {
            daoAssessmentTags.saveCollection(tags)
        }
        catch (e: Throwable){
            // Write failures get their own RepositoryWriteFailure type, so callers can tell them
            // apart from read failures.
            throw RepositoryWriteFailure("Unable to insert AssessmentTags", e)
        }
    }

    /**
     * Inverts the parent -> children lists into a child -> parent lookup.
     * A child keeps the first parent it is found under.
     */

    fun invertTagChildren(tags: JSONObject) : JSONObject{

        //"parent" : [children]
        // <child> : parent

        val tagsInv = JSONObject()

        // Only viewChildren is read in this first pass, so a viewChildren parent always wins. For
        // example, with {"a":{"children":["x"]},"b":{"viewChildren":["x"]}}, x maps to b even
        // though a may come first.
        for (key in tags.keys()) {
            // Every top-level value must be a JSON object, or getJSONObject throws JSONException.
            val tag = tags.getJSONObject(key)

            if(tag.has("viewChildren")){
                val viewChild = tag.getJSONArray("viewChildren")
                for(ii in 0 until viewChild.length()){
                    // Child entries must be strings, because the cast throws ClassCastException on
                    // numbers or nested objects.
                    val child = viewChild.get(ii) as String
                    if(!tagsInv.has(child))
                        tagsInv.put(child,key)
                }
            }
        }


        // pickerChildren and children only fill in children that viewChildren left without a parent

        for (key in tags.keys()) {
            val tag = tags.getJSONObject(key)

            if(tag.has("pickerChildren")){
                val viewChild = tag.getJSONArray("pickerChildren")
                for(ii in 0 until viewChild.length()){
                    val child = viewChild.get(ii) as String
                    if(!tagsInv.has(child))
                        tagsInv.put(child,key)
                }
            }

            // For the same key, pickerChildren is read before children, so pickerChildren takes a
            // shared child. Across keys, the order of keys() decides.
            if(tag.has("children")){
                val viewChild = tag.getJSONArray("children")
                for(ii in 0 until viewChild.length()){
                    val child = viewChild.get(ii) as String
                    if(!tagsInv.has(child))
                        tagsInv.put(child,key)
                }
            }
        }

        return tagsInv

    }

    suspend fun fetchTagsLocal(etag: String) : ApiResult{
        return network.fetchStringById(etag)
    }

    suspend fun syncAssessTagsFromJson(schoolId: Int, studentId: Int, success: JSONObject){
        val oldAssTags = daoAssessmentTags.fetchRange(schoolId = schoolId, userId = studentId)

        // A rowId of 0 counts as no saved row, so a new record is saved instead of updated.
        if(oldAssTags == null || oldAssTags.rowId == 0){
            val newAssTags = AssessmentTag()
            newAssTags.schoolId = schoolId
            newAssTags.userId = studentId
            newAssTags.etag = ""
            // getString throws before anything is saved if "etag" is missing, so a bad response
            // leaves the store untouched.
            newAssTags.flagsEtag = success.getString("etag")
            daoAssessmentTags.saveCollection(newAssTags)
            return
        }
        else{
            oldAssTags.flagsEtag = success.getString("etag")
            daoAssessmentTags.updateCollection(oldAssTags)
        }
    }

    /**
     * Mirrors syncAssessTagsFromJson but writes the response etag into etag. A new row leaves
     * flagsEtag empty.
     */
    suspend fun syncAssessTagsFromJsonAlt(schoolId: Int, studentId: Int, success: JSONObject){
        val oldAssTags = daoAssessmentTags.fetchRange(schoolId = schoolId, userId = studentId)

        if(oldAssTags == null || oldAssTags.rowId == 0){
            val newAssTags = AssessmentTag()
            newAssTags.schoolId = schoolId
            newAssTags.userId = studentId
            newAssTags.etag = success.getString("etag")
            newAssTags.flagsEtag = ""
            daoAssessmentTags.saveCollection(newAssTags)
            return
        }
        else{
            oldAssTags.etag = success.getString("etag")
            daoAssessmentTags.updateCollection(oldAssTags)
        }
    }

}
