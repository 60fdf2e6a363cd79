/*
 * Links a network API to a local DataSync store for child records, each keyed by school, user and
 * child id. Store reads drop repeated child ids. Fetch methods pass straight to NetworkApi and
 * return its ApiResult. parseChild and parseChildList take raw response text, read the school and
 * user ids from the network's shared state, and write Child2 rows through updateDataItem.
 */
package app.repository

import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.dao.DataSync
import app.di.ApiResult
import app.model2.Child2
import app.sync.NetworkApi
import com.weltalia.tapestryandroid.objects.IdWithEtag
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags
import org.json.JSONArray
import org.json.JSONObject

open class ChildRepository(
    private val network: NetworkApi,
    private val daoChild: DataSync
){
    private val tag = "ChildRepository"

     /**
      * A null store result becomes an empty list, and distinctBy keeps the first row for each
      * childId. Any throwable is rethrown as VisibleChildrenFailure with the cause attached.
      */
     suspend fun getVisibleChildren(schoolId:Int, userId:Int): List<Child2> {
        return try {
            val list  = daoChild.fetchCount(schoolId, userId) ?: emptyList()
            list.distinctBy { it.childId }
        } catch (e: Throwable) {
            throw VisibleChildrenFailure("Unable to get visible children", e)
        }
    }

    /**
     * A missing row comes back as a default Child2, not null, so callers never get null here.
     */
    open suspend fun getChild(schoolId:Int, userId: Int, childId:Int): Child2 {
        return try {
             daoChild.fetchWindow(schoolId, userId, childId) ?: Child2()
        } catch (e: Throwable) {
            throw ChildFailure("Unable to get child", e)
        }
    }

    open suspend fun fetchChildren(page:Int) = network.loadPage(page)

    /**
     * The second argument is the etag of the current author list, or an empty string when the list
     * or its etag is null.
     */
    suspend fun fetchChildrenIfChanged(etag:String):ApiResult{
        val etags = network.getSharedState().getCurrentAuthorList()
        val skip = etags?.etag?:""
        return  network.submitForm(etag,skip)
    }

    suspend fun fetchChildList():ApiResult = network.fetchHome()

    /**
     * The school and user ids must be set in shared state, because !! throws otherwise. The
     * returned list always carries an empty etag string.
     */
    suspend fun getChildIdsWithEtags():ListOfIdsWithEtags{
        val sharedState = network.getSharedState()
        val schoolId = sharedState.getCurrentSchoolId()!!
        val userId = sharedState.getCurrentUserId()!!
        val list = daoChild.fetchCount(schoolId,userId)?: emptyList()
        val ids = list.map (fun(child): IdWithEtag {
            return IdWithEtag(child.childId,child.etag)
        })
        val filtered = ids.distinctBy { it.id }
        val etags = ""
        return ListOfIdsWithEtags(filtered,etags)
    }

    suspend fun  fetchChildInfo():ApiResult = network.fetchItems()

    suspend fun fetchChildPage(id:String):ApiResult = network.fetchProfile(id)

    suspend fun insertChild(child: Child2) {
        try {
             daoChild.updateDataItem(child)
        } catch (e: Throwable) {
            throw InsertFailure("Unable to insert child", e)
        }
    }

    /**
     * The school and user ids must be set in shared state. For example, with "&Expires=" at index
     * 40, characters 49 to 58 are parsed as the expiry. A match at index 0 is skipped, and
     * substring throws if fewer than ten characters follow.
     */
    suspend fun parseChild(id:Int, data:String) {
        val sharedState = network.getSharedState()
        val schoolId = sharedState.getCurrentSchoolId()!!
        val userId = sharedState.getCurrentUserId()!!
        val start = data.indexOf("&Expires=")
        var expires = 0
        if (start>0) {
            // The expiry timestamp is the ten digits following "&Expires="
            val end = start + 19
            val time = data.substring(start + 9, end)
            expires = time.toInt()
        }
        val obj: JSONObject? = AppUtils.toJsonObject(data)
        // etag is null only when parsing yields no object; a missing "etag" key makes getString
        // throw.
        var etag = obj?.getString("etag")
        val cleaned = AppUtils.escapeQuotes(data)
        var child: Child2? = daoChild.fetchWindow(schoolId, userId, id)
        // An existing row is passed to saveDataItem before its fields are overwritten and written
        // again.
        if (child != null) {
            daoChild.saveDataItem(child)
        } else {
            child = Child2()
        }
        child.schoolId = schoolId
        child.userId = userId
        child.childId = id
        child.childObject = cleaned
        child.etag = etag ?: ""
        child.expires = expires
        daoChild.updateDataItem(child)
    }

    /**
     * The first pass sets updated if any listed etag differs from the stored one, and an unknown
     * id is compared against a new Child2. The second pass then writes every entry.
     */
    suspend fun parseChildList(data:String):Boolean {
        val sharedState = network.getSharedState()
        val schoolId = sharedState.getCurrentSchoolId()!!
        val userId = sharedState.getCurrentUserId()!!
        var updated = false
        val obj: JSONObject? = AppUtils.toJsonObject(data)
        val list: JSONArray? = obj?.getJSONArray("list")
        val items: Int = list?.length() ?: 0
        var index = 0
        var listObj: JSONObject
        while (index < items) {
            // list cannot be null here, because items is zero in that case and the loop never
            // runs.
            listObj = list?.get(index) as JSONObject
            val id = listObj.getInt("id")
            val etag = listObj.getString("etag")
            var child = daoChild.fetchWindow(schoolId, userId, id)
            if (child == null) {
                child = Child2()
            }
            if (child.etag != etag) updated = true
            index++
        }
        daoChild.fetchPage(schoolId, userId)
        index = 0
        while (index < items) {
            listObj = list?.get(index) as JSONObject
            val thumbnail = listObj.getString("thumbnail")
            val exp = AppUtils2.getExpiresValue(thumbnail)
            val child = Child2()
            child.schoolId = schoolId
            child.userId = userId
            child.childId = listObj.getInt("id")
            child.childObject = AppUtils.escapeQuotes(listObj.toString())
            child.etag = listObj.getString("etag")
            // When the thumbnail yields no expiry value, expires keeps the Child2 default.
            if (exp != null) {
                child.expires = exp.toInt()
            }
            daoChild.updateDataItem(child)
            index++
        }
    return updated
}
/**
 * All paging and ordering arguments go unchanged to fetchFeed.
 */
suspend fun fetchChildrenRange(begin:Int, size:Int,limit:Int,offset:Int,order:Int,isTest:Boolean):ApiResult = network.fetchFeed(begin,size,limit,offset,order,isTest)
}
