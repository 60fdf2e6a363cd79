/*
 * Builds the sorted list of children shown on a picker screen. loadChildren runs on the IO
 * dispatcher and, when the network is up, first calls refreshAuthorList to renew the id/etag list
 * kept in preferences. It then reads that list, looks up each id through the user repository, and
 * parses the record's escaped JSON into a Child. The result is posted to the children LiveData,
 * and loadingFlow stays true while this runs.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model.ListOfIdsWithEtagsDeserializer
import app.model2.ApiResponse
import com.google.gson.GsonBuilder
import app.repository.UserRepository
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class AuthorSelectViewModel(
    private val sharedState: AppPreferences,
    private val usersRepository: UserRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {

    private val tag = "AuthorSelectMVM"
    // Loading state
    private val loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()
    private fun showLoading() { loadingState.value = true }
    private fun hideLoading() { loadingState.value = false }

    private val errorMessage = MutableLiveData<String>()
    private val children = MutableLiveData<List<Child>>()
    fun getChildren(): LiveData<List<Child>> {return children}

    /**
     * Both ids are read from preferences once, when the view model is built, and fall back to 0
     * when unset; later changes to preferences are not seen here.
     */
    private var userId = sharedState.currentUserId ?: 0
    private var sessionId = sharedState.currentSchoolId ?: 0

    private suspend fun fetchChildInfo(userId: Int): ApiResponse {
        // Argument order is session, the requested user, then the current user.
        return usersRepository.getUser(this.sessionId, userId, this.userId)
    }

    fun loadChildren() {
        viewModelScope.launch(dispatchers.io()) {
            var childId: Int? = 0
            showLoading()


            val children: MutableList<Child> = mutableListOf()
            try {
                if (AppUtils2.isNetworkAvailable()) {
                    refreshAuthorList()
                }
                // This is read after the refresh, so a list saved by refreshAuthorList in this
                // same run is used.
                val etags: ListOfIdsWithEtags? = sharedState.currentChildList
                val size = etags?.list?.size ?: 0
                for (i in 0 until size) {
                    childId = etags?.list?.get(i)?.id
                    val apiResponse = fetchChildInfo(childId ?: 0)
                    // A null id is looked up as 0 but then dropped here, and a record is kept only
                    // when the returned userId equals the requested id, so ids with no stored
                    // record are skipped.
                    if (childId != null && apiResponse.userId == childId) {
                        val child: JSONObject? = AppUtils.toJsonObject(
                            AppUtils.unescapeQuotes(apiResponse.userObject)
                        )

                        val newChild = Child()
                        newChild.id = childId
                        // getString throws when a key is absent, which ends the whole load in the
                        // catch below and posts no children.
                        newChild.firstName = child?.getString("name")
                        newChild.lastName = ""
                        newChild.thumbnail = child?.getString("thumbnail")
                        newChild.label = ""
                        newChild.etag = child?.getString("etag")
                        newChild.selected = false

                        children.add(newChild)
                    }
                }

                if (children.size > 1) {
                    // compareValues puts null names first, so "Zoe", null, "Ann" sort to null,
                    // "Ann", "Zoe".
                    children.sortWith { c1: Child, c2: Child -> compareValues(c1.firstName, c2.firstName) }
                }

                // postValue is used because this runs off the main thread, and the qualified name
                // is needed because the local list shadows the field.
                this@AuthorSelectViewModel.children.postValue(children)
            } catch (e: Throwable) {
                // Any failure, including one from the refresh, stops the run, and the previously
                // posted children stay as they were.
                errorMessage.postValue("{$tag=" + e.localizedMessage)
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * GET author/list, sent with the stored list's etag: a new list replaces the stored one after
     * each author the device lacks, or holds at another etag, is fetched into the users store. A
     * 304 or a failure keeps what is stored.
     */
    private suspend fun refreshAuthorList() {
        val result = usersRepository.getNetworkStatus()
        val body = result.response
        if (!result.success || body.isNullOrEmpty()) return
        val authors = GsonBuilder()
            .registerTypeAdapter(ListOfIdsWithEtags::class.java, ListOfIdsWithEtagsDeserializer())
            .create()
            .fromJson(body, ListOfIdsWithEtags::class.java)
        for (author in authors.list) {
            val stored = fetchChildInfo(author.id)
            // Storing the new list only after this loop means a throw part-way through leaves the
            // old stored list in place.
            if (stored.userId != author.id || stored.etag != author.etag) {
                usersRepository.fetchAndSaveUser(sessionId, author.id, userId, "")
            }
        }
        sharedState.currentChildList = authors
    }
}
