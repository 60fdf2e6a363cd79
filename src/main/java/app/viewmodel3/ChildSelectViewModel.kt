/*
 * Backs a child-selection screen by reading cached child, filter and saved-group records from
 * three repositories, scoped to the school id and user id taken from AppPreferences when the
 * object is built. search runs on the IO dispatcher and fetches again each child whose server etag
 * differs from its cached one. It then builds a list with saved groups first and sorted individual
 * children after, and posts it to the children LiveData. Several read methods use runBlocking, so
 * they block the calling thread until the repository answers. childIdsString with id 0 reads the
 * posted list, so a search must have loaded one first.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.assessment.JsonParser
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model.ListOfIdsWithEtagsDeserializer
import app.model2.Child2
import app.model2.ChildFilter
import app.repository.ChildFilterRepository
import app.repository.ChildGroupRepository
import app.repository.ChildRepository
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.IdWithEtag
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags
import com.google.gson.GsonBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The dispatchers parameter only chooses the dispatcher for search; the other coroutines run on
 * viewModelScope's own dispatcher.
 */
class ChildSelectViewModel(
    private val sharedState: AppPreferences,
    private val childRepository: ChildRepository,
    private val childFiltersRepository: ChildFilterRepository,
    private val childGroupsRepository: ChildGroupRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {
    private val TAG = "ChildSelectMVM"

    /**
     * Exposed read-only through busyFlow; within this class it changes only through setBusy and
     * clearBusy, which nothing here calls.
     */
    private val busyFlag = MutableStateFlow(false)
    val busyFlow = busyFlag.asStateFlow()
    fun setBusy() { busyFlag.value = true }
    fun clearBusy() { busyFlag.value = false }

    /**
     * Stays true for the whole search coroutine, including its 10-second retry pause, because
     * stopSearching runs in search's finally block.
     */
    private val searchingFlag = MutableStateFlow(false)
    val searchingFlow = searchingFlag.asStateFlow()
    private fun startSearching() { searchingFlag.value = true }
    private fun stopSearching() { searchingFlag.value = false }

    /**
     * Set from forceSearch at the start of each search and read later by loadChildren to decide
     * whether to add the empty-list message entry.
     */
    private var showEmptyMessage: Boolean = false

    /**
     * fetchThumbnail sets this directly because its coroutine runs on viewModelScope's main
     * dispatcher, while search must post it from the IO thread.
     */
    private val errorMessage = MutableLiveData<String?>()
    /**
     * Null until search first posts a list, and childIdsString with id 0 throws while it is null.
     */
    private val children = MutableLiveData<MutableList<Child>?>()

    private val jsonParser: JsonParser = JsonParser()
    /**
     * Read once at construction, so a later school or user change in AppPreferences is not seen
     * here; a missing value becomes 0.
     */
    private var groupId: Int = sharedState.currentSchoolId ?: 0
    private var currentUser: CurrentUser? = sharedState.getCurrentUserObject()
    private var userId: Int = currentUser?.id ?: 0

    fun getCachedChild(childId: Int): Child2? {
        // Blocks the calling thread until the repository returns the record.
        val child2: Child2? = runBlocking {
            childRepository.getChild(groupId, userId, childId)
        }
        return child2
    }

    // The callback gets false when the child has no cached thumbnail entry, else the file path (or null)
    fun fetchThumbnail(childId: Int, block: (Child2, Any?) -> Unit) {
        // Runs on viewModelScope's main dispatcher, so the callback is invoked on that thread.
        viewModelScope.launch() {
            try {
                var thumbnail: Any? = false
                val cachedChild = childRepository.getChild(groupId, userId, childId)
                // Only a record whose childId equals the requested id counts as cached; any other
                // record reaches the callback with thumbnail still false.
                if (cachedChild.childId == childId) {
                    // Doubled single quotes in the stored JSON are collapsed before parsing; a
                    // missing thumbnail key makes getString throw, so the catch records the error
                    // and the callback is never called.
                    val thumbnailId: String? = JSONObject(cachedChild.childObject.replace("''", "'"))
                        .getString("thumbnail")
                    if (thumbnailId != null) {
                        // The result of isExpired is what the callback receives, and any non-null
                        // result also makes this child be fetched and parsed again from the
                        // server.
                        thumbnail = AppUtils2.isExpired(thumbnailId)
                        if (thumbnail != null) {
                            // Refresh the child's details from the server
                            val resultJson = childRepository.fetchChildren(childId)
                            if (resultJson.success) {
                                resultJson.response?.let { childRepository.parseChild(childId, it) }
                            }
                        }
                    }
                }
                // The callback gets the record read before any refresh, not the newly parsed one.
                block(cachedChild, thumbnail)
            } catch (error: Throwable) {
                val errorInfo = error.localizedMessage ?: error.cause?.message
                errorMessage.value = errorInfo
            }
        }
    }

    fun getFilterSelection(): ChildFilter? {
        // Blocks the calling thread until the repository returns the visible filter.
        val selectedFilters: ChildFilter? = runBlocking {
            childFiltersRepository.getVisibleChildFilters(groupId, userId)
        }
        return selectedFilters
    }

    /**
     * Builds unselected Child entries in the given id order and skips ids with no matching cached
     * record. A record that fails to parse or lacks a required key throws, and unreadComments
     * stays false when the key is absent.
     */
    fun childListOf(childList: List<Int>): MutableList<Child> {
        val returnChildren: MutableList<Child> = mutableListOf()
        runBlocking {
            childList.forEach { childId ->
                val cachedChild = childRepository.getChild(groupId, userId, childId)
                if (cachedChild.childId == childId) {
                    val childInfo = cachedChild.childObject.replace("''", "'")
                    val childObject = jsonParser.parseObject(childInfo)!!
                    val returnChild = Child()
                    returnChild.id = childObject.getInt("id")
                    returnChild.isGroup = false
                    returnChild.firstName = childObject.getString("firstName")
                    returnChild.lastName = childObject.getString("lastName")
                    returnChild.thumbnail = childObject.getString("thumbnail")
                    returnChild.label = childObject.getString("label")
                    returnChild.etag = childObject.getString("etag")
                    returnChild.unreadComments = false
                    if (childObject.has("unreadComments")) {
                        returnChild.unreadComments = childObject.getBoolean("unreadComments")
                    }
                    returnChild.selected = false
                    returnChildren.add(returnChild)
                }
            }
        }
        return returnChildren
    }

    /**
     * Exposes the list read-only; it may hold null before the first load.
     */
    fun getChildren(): LiveData<MutableList<Child>?> {
        return children
    }

    /**
     * Deletes the stored filters for this school and user and only then runs block, both on
     * viewModelScope.
     */
    fun syncAndRun(block: () -> Unit) {
        viewModelScope.launch {
            childFiltersRepository.deleteChildFilters(groupId, userId)
            block()
        }
    }

    /**
     * With id 0 it returns the ids of the individual entries in the current list, so entries 3, a
     * group and 7 give "[3, 7]". Any other id reads that saved group's note as a JSON array of
     * ids.
     */
    fun childIdsString(selectedFilterId: Int): String {
        if (selectedFilterId == 0) {
            val selectedChildIds = mutableListOf<Int>()
            children.value!!.forEach {
                if (!it.isGroup) {
                    selectedChildIds.add(it.id!!)
                }
            }
            return  selectedChildIds.toString()
        } else {
            var returnString: String? = null
            runBlocking {
                val savedChildGroup = childGroupsRepository
                    .getChildGroup(groupId, userId, selectedFilterId)
                returnString = savedChildGroup.note
                val arrayList: MutableList<Int> = mutableListOf<Int>()
                // A note that is not a JSON int array stops parsing at the first bad element and
                // keeps the ids read so far, or none at all; the error is dropped.
                try {
                    val idsArray = JSONArray(returnString)
                    for (i in 0 until idsArray.length()) {
                        arrayList.add(idsArray.getInt(i))
                    }
                } catch (error: Exception) {
                }
                // Removes repeated ids and keeps first occurrences, so a note "[4,4,9]" gives "[4,
                // 9]".
                val childIds: MutableList<Int> = arrayList.distinct().toMutableList()
                returnString = childIds.toString()
                val childGroupCount = childGroupsRepository.getChildGroupCount()
                // Each call sets the group's count to getChildGroupCount plus one, so 4 gives 5,
                // and loadChildren uses that count as the group entry's id.
                savedChildGroup.count = childGroupCount + 1
                childGroupsRepository.updateChildGroup(savedChildGroup)
            }
            // Assigned inside runBlocking before it returns, so the !! holds unless a repository
            // call threw first.
            return returnString!!
        }
    }

    private suspend fun loadChildren(childData: List<IdWithEtag>, filterString: String): MutableList<Child> {
        val returnList = mutableListOf<Child>()
        // Individual children that pass the filter
        val filterList: MutableList<Child> = mutableListOf()
        // Group entries are built only for an empty filter, which is what search always passes.
        if (filterString == "") {
            // Group filter
            val groups = childGroupsRepository.getVisibleChildGroups(groupId, userId)
            groups.forEach {
                // Need to create a filter group
                val newLabel = it.label.replace("''", "'")
                var label = "$newLabel\n"
                // A null result from parseArray throws at the !! and ends the search with an error
                // message.
                val childIds = jsonParser.parseArray(it.note)!!
                val groupChild = Child()
                for (i in 0 until childIds.length()) {
                    val childId = childIds.getInt(i)
                    val childData = childRepository.getChild(groupId, userId, childId)
                    if (childData.childId == childId) {
                        // Child ID is in the saved group
                        val childInfo = childData.childObject.replace(
                            "''",
                            "'"
                        )
                        val childObject = jsonParser.parseObject(childInfo)!!
                        val firstName = childObject.getString("firstName")
                        val lastName = childObject.getString("lastName")
                        // Each member adds its first name and last initial, e.g. group "Reds" with
                        // Ann Lee gives "Reds\nAnn L. ". An empty lastName adds no initial.
                        label = "$label$firstName ${lastName.take(1)}. "
                    }
                }
                // The group's count becomes the entry id, and the built label is carried in
                // firstName.
                groupChild.id = it.count
                groupChild.isGroup = true
                groupChild.lastName = ""
                groupChild.thumbnail = ""
                groupChild.label = ""
                groupChild.etag = ""
                groupChild.selected = false
                groupChild.firstName = label
                returnList.add(groupChild)
            }
        }
        // When childData is empty the result holds only group entries, and the empty-list message
        // is not added even if showEmptyMessage is set.
        if (childData.isEmpty()) {
            // No individual children to add
            return returnList
        }
        // Individual children, filtered by name
        childData.forEach {
            val child = childRepository.getChild(groupId, userId, it.id)
            if (child.childId == it.id) {
                val childInfo = child.childObject.replace("''", "'")
                val childObject = jsonParser.parseObject(childInfo)!!
                val returnChild = Child()
                returnChild.id = childObject.getInt("id")
                returnChild.isGroup = false
                returnChild.firstName = childObject.getString("firstName")
                returnChild.lastName = childObject.getString("lastName")
                returnChild.thumbnail = childObject.getString("thumbnail")
                returnChild.label = childObject.getString("label")
                returnChild.etag = childObject.getString("etag")
                returnChild.unreadComments=false
                if (childObject.has("unreadComments")) {
                    returnChild.unreadComments = childObject.getBoolean("unreadComments")
                }
                if (filterString != "") {
                    // A child matches when its lowercased first or last name contains
                    // filterString, so "ann" matches Joanne.
                    if ((returnChild.firstName?.lowercase(Locale.getDefault())?.indexOf(filterString) ?: -1) >= 0) {
                        filterList.add(returnChild)
                    } else if ((returnChild.lastName?.lowercase(Locale.getDefault())?.indexOf(filterString) ?: -1) >= 0) {
                        filterList.add(returnChild)
                    }
                } else {
                    filterList.add(returnChild)
                }
            }
        }
        // The message entry is flagged as a group with id 0, so the sort places it ahead of every
        // individual child.
        if (showEmptyMessage) {
            val message = AppUtils2.getFormattedString(R.string.child_filter_empty_list)
            val child = Child()
            child.id = 0
            child.isGroup = true
            child.lastName = ""
            child.thumbnail = ""
            child.label = ""
            child.etag = ""
            child.selected = false
            child.firstName = message
            filterList.add(child)
        }
        // Sort with groups first and then alphabetically by name
        val sortedFilterList = filterList
            .sortedWith(compareBy({ !it.isGroup }, { it.firstName?.uppercase(Locale.getDefault()) }, { it.lastName?.uppercase(Locale.getDefault()) }, { it.id }))
            .toMutableList()
        // Appends after the group entries, so saved groups keep repository order at the top.
        // compareBy puts group-flagged entries first because false sorts before true, then orders
        // by uppercased first name, last name and id, with null names first.
        returnList.addAll(returnList.size, sortedFilterList)
        return returnList
    }

    fun search(filterString: String,
               forceSearch: Boolean = false, showAll: Boolean = false ) {
        // Runs on the injected IO dispatcher, which is why results go out with postValue.
        viewModelScope.launch(dispatchers.io()) {
            try {
                // Stored before any loading, so the loadChildren calls later in this coroutine see
                // this search's flag.
                showEmptyMessage = forceSearch
                startSearching()
                // An empty filter without showAll skips the network and lists only cached
                // children.
                if (filterString.length > 0 || showAll) {
                    val newChildData = childRepository.fetchChildrenIfChanged(filterString)
                    if (newChildData.success) {
                        val gson = GsonBuilder()
                            .registerTypeAdapter(ListOfIdsWithEtags::class.java, ListOfIdsWithEtagsDeserializer())
                            .create()
                        val json = newChildData.response
                        if (json != null) {
                            // The server reply is read as a list of ids with etags through the
                            // registered deserializer.
                            val serverList = gson.fromJson(json, ListOfIdsWithEtags::class.java).list
                            // Refresh every child whose etag differs from the cached copy
                            for (child in serverList) {
                                val cachedChild = childRepository.getChild(groupId, userId, child.id!!)
                                // Only children whose etag differs are fetched again, one request
                                // each, and a failed fetch leaves the cached copy unchanged.
                                if (child.etag != cachedChild.etag) {
                                    val resultJson = childRepository.fetchChildren(child.id!!)
                                    if (resultJson.success) {
                                        resultJson.response?.let { childRepository.parseChild(child.id!!, it) }
                                    }
                                }
                            }
                            // The posted entries are built from the cache after the etag refresh
                            // above, so children new to the device are listed too.
                            val childList = loadChildren(serverList, "")
                            children.postValue(childList)
                        }
                    } else {
                        // When the fetch fails, the cached ids with etags are saved into
                        // AppPreferences and listed, so the screen still shows cached children.
                        sharedState.currentAuthorList = childRepository.getChildIdsWithEtags()
                        val etags = sharedState.currentAuthorList
                        if (etags != null) {
                            children.postValue(loadChildren(etags.list, ""))
                        }
                        errorMessage.postValue(newChildData.message.toString())
                        if (AppUtils2.isNetworkAvailable()) {
                            // Try again after a pause while the network is up
                            delay(10000L)
                            search(filterString, forceSearch, showAll)
                        }
                    }
                } else {
                    sharedState.currentAuthorList = childRepository.getChildIdsWithEtags()
                    val etags = sharedState.currentAuthorList
                    if (etags != null) {
                        children.postValue(loadChildren(etags.list, ""))
                    }
                }
            } catch (error: Throwable) {
                // Any failure, including a parse error inside loadChildren, is posted as an error
                // message, and the children list keeps its previous value.
                errorMessage.postValue(error.localizedMessage)
            } finally {
                stopSearching()
            }
        }
    }

    // The names ValdeLorActivity calls these by.
    /** The visible child filter; an empty one when none is stored. */
    fun loadFilters(): ChildFilter = getFilterSelection() ?: ChildFilter()
    /** The child list, empty until one is loaded. */
    fun getChildrenLiveData(): LiveData<MutableList<Child>> = children.map { it ?: mutableListOf() }
}
