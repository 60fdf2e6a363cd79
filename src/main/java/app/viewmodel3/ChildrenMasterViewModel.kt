/*
 * Loads the child list, the observation filters and single-child thumbnails through
 * ChildRepository on the IO dispatcher, and keeps the results in AppPreferences and the
 * repository. Each public fetch first clears the message, then acts on the HTTP result. On success
 * the JSON body is parsed and stored. A 304 keeps the stored data. Status 0 posts no message and
 * keeps or reuses stored data. Any other status, or any thrown error, posts a message. Thumbnails
 * go back through a callback supplied by the caller rather than through LiveData.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model2.Child2
import app.repository.ChildRepository
import com.weltalia.tapestryandroid.objects.ChildListWithEmbeddedChildren
import com.weltalia.tapestryandroid.objects.FilterList
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags
import com.google.gson.Gson
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The dispatchers parameter defaults to DefaultDispatcherProvider, and every launch that fetches
 * data runs on its io() dispatcher.
 */
class ChildrenMasterViewModel(
    private val sharedState: AppPreferences,
    private val childRepository: ChildRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {


    private val logTag: String = "ChildrenMasterViewModel"
    private val _children = MutableLiveData<ListOfIdsWithEtags>()
    private val _message = MutableLiveData<String?>()

    /**
     * Starts false and is only ever posted true, after a parsed child list reports updates;
     * nothing here resets it.
     */
    private val _loading = MutableLiveData(false)


    val childrenData: LiveData<ListOfIdsWithEtags> = _children


    val loadingData: LiveData<Boolean?>
        get() = _loading


    /**
     * Both helpers launch on viewModelScope's main dispatcher and use postValue, so the IO
     * coroutines below can call them.
     */
    private fun clearMessage() = viewModelScope.launch {
        _message.postValue(null)
    }

    private fun postMessage(message: String?) = viewModelScope.launch {
        _message.postValue(message)
    }

    fun fetchChildren() {
        viewModelScope.launch(dispatchers.io()) {
            try {
                clearMessage()
                val httpResult = childRepository.fetchChildList()

                if (httpResult.success) {

                    val childList = httpResult.response
                    val gson = Gson()
                    val messageList =
                        gson.fromJson(childList!!, ChildListWithEmbeddedChildren::class.java)
                    // The ids and etags are saved before the repository parses the same body, so
                    // they are stored even when parseChildList reports no updates.
                    sharedState.setCurrentAuthorList(messageList.toIdsWithEtags())

                    val updatesParsed =
                        childRepository.parseChildList(childList)

                    // Loading becomes true only when parsing reports changes; otherwise it keeps
                    // whatever value it had.
                    if (updatesParsed) {
                        _loading.postValue(true)
                    }

                } else if (httpResult.statusCode == 304) {
                    // not modified: the stored list stays as it is
                } else {
                    if (httpResult.statusCode == 0) {
                        // With status 0 the ids and etags the repository already holds become the
                        // author list, instead of an error message.
                        sharedState.setCurrentAuthorList(childRepository.getChildIdsWithEtags())
                    } else {
                        postMessage("{$logTag=${httpResult.message}")
                    }
                }
            } catch (ex: Throwable) {
                postMessage("{$logTag=${ex.localizedMessage}")
            }
        }
    }


    /**
     * The etag is passed to fetchChildPage, and a successful response is read as the observation
     * filters.
     */
    fun fetchFilter(etag: String) {

        viewModelScope.launch(dispatchers.io()) {
            try {
                clearMessage()
                val httpResult = childRepository.fetchChildPage(etag)

                if (httpResult.success) {

                    val filterList = httpResult.response
                    val gson = Gson()
                    // The whole body is stored as one FilterList. A null body throws at the !! and
                    // is reported through the catch below.
                    val filters = gson.fromJson(filterList!!, FilterList::class.java)
                    sharedState.setTapestryObservationFilters(filters)

                } else if (httpResult.statusCode == 304) {
                    // not modified: the stored filters stay as they are
                } else if (httpResult.statusCode != 0) {
                    postMessage("{$logTag=${httpResult.message}")
                }
            } catch (ex: Throwable) {
                postMessage("{$logTag=${ex.localizedMessage}")
            }
        }
    }

    /**
     * Blocks the calling thread until the repository returns the child. A missing user or school
     * id is sent as 0.
     */
    fun getChildSummary(childId: Int): Child2 {


        val authorId = sharedState.getCurrentUserId()
            ?: 0

        val schoolId = sharedState.getCurrentSchoolId()
            ?: 0

        var theChild = Child2();

        runBlocking() {
            theChild = childRepository.getChild(authorId, schoolId, childId)
        }

        return theChild

    }

    /**
     * The block is called at most once, from the IO coroutine, with either the stored or the
     * fetched thumbnail.
     */
    fun loadThumbnail(childId: Int, etag: String, block: (String?) -> Unit) {

        viewModelScope.launch(dispatchers.io()) {

            try {
                clearMessage()

                val authorId = sharedState.getCurrentUserId()
                    ?: 0

                val schoolId = sharedState.getCurrentSchoolId()
                    ?: 0

                // If the stored etag is blank, these defaults stay. The etag check then fails for
                // any etag other than "___", and an offline or 304 result hands back an empty
                // string.
                var childEtag: String? = "___"
                var thumbnail: String? = ""
                var theChild: Child2 = childRepository.getChild(authorId, schoolId, childId)

                // first look at the stored child for an etag and thumbnail
                if (!theChild.etag.isBlank()) {

                    // The stored childObject, with its quotes unescaped, serves as the cached
                    // thumbnail.
                    thumbnail = AppUtils.unescapeQuotes(theChild.childObject)
                    childEtag = theChild.etag

                }

                // Example: a stored etag "a1" and a requested "a1" return the cached thumbnail
                // with no network call.
                if (childEtag == etag) {
                    // etag unchanged: hand back the stored thumbnail
                    block(thumbnail)
                    return@launch
                }

                val httpResult = childRepository.fetchChildren(childId)

                if (!httpResult.success) {

                    // Status 0 and 304 both reuse the thumbnail found locally, which may be the
                    // empty default.
                    if (httpResult.statusCode == 0 || httpResult.statusCode == 304) {

                        block(thumbnail)
                        return@launch

                    } else {

                        postMessage("{$logTag=${httpResult.message}")
                        return@launch

                    }

                } else {

                    // A null body, or one that AppUtils cannot turn into a JSON object, ends the
                    // coroutine without calling block.
                    val s = httpResult.response ?: return@launch

                    val jsonObject = AppUtils.toJsonObject(s) ?: return@launch

                    // otherwise store the fetched child and hand back its thumbnail
                    childRepository.parseChild(
                        childId,
                        s
                    )

                    // The child is stored through parseChild before its thumbnail field is read
                    // from the same body.
                    thumbnail = jsonObject.getString("thumbnail")
                    block(thumbnail)
                }

            } catch (ex: Throwable) {

                postMessage("{$logTag=${ex.localizedMessage}")
            }
        }
    }

}
