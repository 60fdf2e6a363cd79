package app.viewmodel3

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PageResponseParser
import app.assessment.loadThumbnail
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.repository.ObservationsRepository
import app.repository.UserRepository
import app.repository.WrappedFailure45
import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The observations the screens open: fetches a page from the server into the local store and
 * hands it to the caller on the main thread.
 */
class ObservationsViewModel2(
    private val sharedState: AppPreferences,
    private val observationsRepository: ObservationsRepository,
    private val usersRepository: UserRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {
    private val changeStatus = MutableLiveData<Boolean>()
    private val userId = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()

    fun changeStatusLiveData(): LiveData<Boolean> = changeStatus

    fun userIdLiveData(): LiveData<String> = userId

    /** True while a runWithLoading fetch is under way. */
    fun loadingLiveData(): LiveData<Boolean> = loading

    /**
     * A failed fetch hands over an empty Page, whose id is null.
     */
    fun fetchPageAndSave(id: Int, etag: String, callback: (Page) -> Unit) {
        viewModelScope.launch(dispatchers.io()) {
            val page = try {
                observationsRepository.fetchPage(sharedState.currentUserId!!, sharedState.currentSchoolId!!, id, etag)
            } catch (e: Throwable) {
                Page()
            }
            withContext(Dispatchers.Main) { callback(page) }
        }
    }

    /**
     * Fetches the page while loading is shown, then hands the fetched page to block (an empty
     * Page, id null, when the fetch failed).
     */
    fun runWithLoading(title: String, id: Int, etag: String, block: (Page?) -> Unit) {
        loading.value = true
        fetchPageAndSave(id, etag) { page ->
            loading.value = false
            block(page)
        }
    }

    fun onObservationShown(id: Int) {
        fetchPageAndSave(id, "") {}
    }

    /**
     * An expired image address is renewed from the page before it is shown.
     */
    fun loadObservationImage(url: String, view: ImageView, page: Page) {
        if (AppUtils2.isExpired(url) == true) {
            fetchPageAndSave(page.id ?: 0, "", MediaImageCallback(page, view))
        } else {
            loadThumbnail(view, url)
        }
    }

    /**
     * Fetches the author's profile from the server into the local store.
     */
    fun checkPinAttempt(viewerId: Int, authorId: Int, etag: String) {
        viewModelScope.launch(dispatchers.io()) {
            try {
                usersRepository.fetchAndSaveUser(sharedState.currentSchoolId!!, authorId, viewerId, etag)
            } catch (e: Throwable) {
            }
        }
    }

    private val journalPages = MutableLiveData<List<Page>>()

    /** The journal's observations, as the last load found them. */
    fun journalPagesLiveData(): LiveData<List<Page>> = journalPages

    /**
     * Downloads the school's observation list (filterString narrows it, as the filter screen saved it)
     * and the pages that changed, which the repository stores. When the list is unchanged (its etag),
     * the list the last load found stays; when it cannot be fetched, the pages stored for this user
     * and school are shown instead.
     */
    fun loadJournal(filterString: String) {
        viewModelScope.launch(dispatchers.io()) {
            val pages = try {
                observationsRepository.fetchObservations(25, 0, filterString, dispatchers.io())
            } catch (e: WrappedFailure45) {
                journalPages.value ?: storedPages()
            } catch (e: Throwable) {
                storedPages()
            }
            journalPages.postValue(pages)
        }
    }

    private suspend fun storedPages(): List<Page> {
        val parser = PageResponseParser()
        return try {
            observationsRepository.listObservations(sharedState.currentUserId ?: 0, sharedState.currentSchoolId ?: 0)
                .filterNotNull()
                .filter { it.observationObject.isNotEmpty() }
                .map { parser.parsePage(AppUtils.unescapeQuotes(it.observationObject)) }
                .filter { it.id != null }
        } catch (e: Throwable) {
            emptyList()
        }
    }
}
