/*
 * A ViewModel that loads notifications and turns a tapped one into a navigation choice.
 * loadNotifications reads stored notifications when offline, and otherwise syncs them with
 * retries. It publishes the list, user messages and a busy flag. While it loads, it also rebuilds
 * selectedNotebooks from the ids in the notification URLs. handleNotification marks a notification
 * seen and tries to resolve it to a stored page, an entry or a comment. It then calls the matching
 * handler, or falls back to the browser or a message, so it should run after a load has filled
 * selectedNotebooks.
 */
package app.viewmodel3

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.assessment.PageResponseParser
import app.days.repository.CommentRepository
import app.days.repository.DaysRepository
import app.days.repository.EntryRepository
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model3.Comment2
import app.model3.SyncQueueItem
import app.repository.NotificationsRepository
import app.repository.ObservationsRepository
import app.repository.WrappedFailure51
import app.repository.WrappedFailure87
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Notification
import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Calendar

/**
 * The dispatchers default to DefaultDispatcherProvider, so a caller only passes its own to swap
 * the IO dispatcher used by the sync and lookup code.
 */
class NotificationsViewModel(
    private val notificationsRepository: NotificationsRepository,
    private val observationsRepository: ObservationsRepository,
    private val daysRepository: DaysRepository,
    private val entriesRepository: EntryRepository,
    private val commentRepository: CommentRepository,

    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {
    private val userSession = AppPreferences()
    /**
     * The first access blocks the calling thread while the parser is built inside runBlocking;
     * later accesses reuse the same instance.
     */
    private val pageCache by lazy { runBlocking { PageResponseParser() } }

    private val _notifications = MutableLiveData<List<Notification>>()
    val notifications: LiveData<List<Notification>> = _notifications

    private val _messages = MutableLiveData<String>()
    val messages: LiveData<String> = _messages

    /**
     * Holds the ids from the last loaded list and is handed unchanged to every pageHandler call.
     */
    private val selectedNotebooks = mutableSetOf<Int>()

    /**
     * Set by showLoading and cleared by hideLoading; every path in loadNotifications and
     * handleNotification ends by clearing it.
     */
    private val _busyFlag = MutableStateFlow(false)
    val busyState: StateFlow<Boolean> = _busyFlag.asStateFlow()

    private val logTag = "Tap NotificationAct"

    /**
     * Rebuilds the set from scratch, so a null or empty list leaves it empty. A URL qualifies by
     * substring, so "activity-template" URLs match too. For example ".../observation/42" adds 42.
     * A last segment that is not a number throws NumberFormatException.
     */
    private fun collectSelectedIds(list: List<Notification>?) {
        selectedNotebooks.clear()
        list?.forEach {
            if (it.url?.contains("observation") == true || it.url?.contains("activity") == true || it.url?.contains(
                    "memo"
                ) == true || it.url?.contains("reflection")==true
            ) {
                val observationId = it.url?.let { it1 -> it1.split("/").last().toInt() }
                observationId?.let { it1 -> selectedNotebooks.add(it1) }

            }
        }
    }

    private fun hideLoading() {
        _busyFlag.value = false
    }

    private fun showLoading() {
        _busyFlag.value = true
    }

    /**
     * Only a notification whose clicked is exactly false is reported; null or true skips the call.
     * A failed report is ignored and never retried.
     */
    private fun markAsClicked(notification: Notification) {
        if (notification.clicked == false) {
            viewModelScope.launch {
                notificationsRepository.markSeen(notification.id!!, {
                    Log.d(logTag, "Notification Clicked")

                }, { _, _ ->
                    // Do nothing on failure
                })
            }
        }
    }

    /**
     * Returns null for template URLs and for URLs of no known type. For the others, the last path
     * segment is the stored observation id, and the stored text is parsed into a Page. A null url
     * throws here, and handleNotification's catch handles it.
     */
    private suspend fun resolvePage(notification: Notification): Page? {

        val pg0: Page? = null
        if (notification.url!!.contains("activity-template")) return pg0
        if (notification.url?.contains("observation") == true || notification.url?.contains("activity") == true || notification.url?.contains(
                "memo"
            ) == true || notification.url?.contains("reflection") == true
        ) {
            val observationId = notification.url?.split("/")?.last()?.toInt()
            observationId?.let {
                // The stored observation is loaded on the IO dispatcher, suspending the caller.
                val observation = withContext(dispatchers.io()) {
                    observationsRepository.loadObservations(
                        userSession.currentUserId!!,
                        userSession.currentSchoolId!!,
                        it
                    )
                }
                // The stored observation text is unescaped before parsing, because parsePage
                // receives the plain form.
                val plain = AppUtils.unescapeQuotes(observation.observationObject)
                Log.d(logTag, "NA249")
                return pageCache.parsePage(plain)
            }
        }
        return pg0
    }

    /**
     * Only users with valdeLorEnabled get a comment. In relative URLs, two segments after
     * "care-diary/relative/" mean an entry (null here), and three mean a comment whose id is the
     * last one. For example "care-diary/relative/abc/17/99" looks up comment 99.
     */
    private suspend fun resolveCommentNotification(notification: Notification): Comment2? {
        val userDetails = userSession.currentUserObject!!
        val url = notification.url
        if (userDetails.valdeLorEnabled == true && url != null) {
            if (url.contains("care-diary/relative/")) {
                val splitter = url.split("care-diary/relative/").last()
                if (splitter.split("/").size == 2) return null
                if (splitter.split("/").size == 3)
                {
                    val commentId = splitter.split("/").last().toInt()
                    var c2 = withContext(dispatchers.io()) {
                        commentRepository.findComment(
                            userSession.currentUserId!!,
                            userSession.currentSchoolId!!, commentId
                        )
                    }
                    // An id of 0 is taken as "not stored locally", so uuid and commentableId are
                    // filled from the URL instead. In the example above they become "abc" and 17.
                    if (c2.id==0) {
                        c2.uuid = splitter.split("/")[0]
                        c2.commentableId = splitter.split("/")[1].toInt()
                    }
                    return c2
                }
                return null
            }
            // Other care-diary comment links carry the id after the last "=". For example
            // ".../care-diary/overview/5/xyz?comment=8" gives id 8, commentableId 5 and uuid
            // "xyz".
            if (url.contains("care-diary")) {
                val comment = "comment"
                if (url.contains(comment)) {

                    val commentId = url.split("=").last().toInt()
                    var c1 = withContext(dispatchers.io()) {
                        commentRepository.findComment(
                            userSession.currentUserId!!,
                            userSession.currentSchoolId!!, commentId
                        )
                    }
                    if (c1.id==0) {
                        c1.commentableId= url.split("overview/").last().split("/").first().toInt()
                        c1.uuid = url.split("/").last().split("?").first()

                    }
                    return c1
                }
            }
        }
        return null
    }

    /**
     * Builds a SyncQueueItem from the URL, and retryCount carries the numeric id that
     * handleNotification passes as the entry id. Because the branches form an else-if chain, a
     * relative URL with three segments returns null without trying the later patterns.
     */
    private fun resolveEntryNotification(notification: Notification): SyncQueueItem? {
        val userDetails = userSession.currentUserObject!!
        val url = notification.url
        if (userDetails.valdeLorEnabled == true && url != null) {
            if (url.contains("care-diary/relative/")) {
                val splitter: String = url.split("care-diary/relative/").last()
                // For example "care-diary/relative/abc/17" gives uuid "abc", retryCount 17 and
                // priority 0.
                if (splitter.split("/").size == 2) {
                    val remoteEntry = SyncQueueItem()
                    remoteEntry.uuid = splitter.split("/")[0]
                    remoteEntry.retryCount = splitter.split("/")[1].toInt()
                    remoteEntry.priority = 0
                    return remoteEntry
                }

            } else if (url.contains("care-diary/entry/")) {
                // This needs at least four segments after the prefix. For example
                // "care-diary/entry/u/12/x/3" gives uuid "u", retryCount 12 and priority 3, and
                // fewer segments throw IndexOutOfBoundsException.
                val splitter: String = url.split("care-diary/entry/").last()
                val element = splitter.split("/")
                val remoteEntry = SyncQueueItem()
                remoteEntry.uuid = element[0]
                remoteEntry.retryCount = element[1].toInt()
                remoteEntry.priority =
                    element[3].toInt()
                return remoteEntry
            } else if (url.contains("care-diary")) {
                if (url.contains("entry")) {
                    // Accident-attention requests are left unresolved, so the caller falls through
                    // to the browser or message branches.
                    if (!url.contains("request-accident-attention")) {
                        val splitter = url.split("care-diary/").last()
                        val element = splitter.split("/")
                        val remoteEntry = SyncQueueItem()
                        remoteEntry.uuid = element[0]
                        remoteEntry.retryCount = element[1].toInt()
                        remoteEntry.priority =
                            element[3].toInt()
                        return remoteEntry
                    }


                }
            }
        }
        return null
    }

    /**
     * Every key is required. getInt, getString and getBoolean throw JSONException when a key is
     * missing or has the wrong type.
     */
    private fun parseNotification(data: String): Notification {
        val jsonObject = JSONObject(data)
        val notification = Notification()
        notification.id = jsonObject.getInt("id")
        notification.time = jsonObject.getString("time")
        notification.message = jsonObject.getString("message")
        notification.url = jsonObject.getString("url")
        notification.fallbackURL = jsonObject.getString("fallbackURL")
        notification.clicked = jsonObject.getBoolean("clicked")
        notification.etag = jsonObject.getString("etag")
        return notification
    }

    /**
     * Sets the value on the main dispatcher through viewModelScope, so callers on the IO
     * dispatcher can use it.
     */
    private fun postMessage(text: String) = viewModelScope.launch { _messages.value = text }
    /**
     * Posts the raw stack trace first and then the localized failure text with the attempt number.
     * It returns the next attempt number, which the caller stores back.
     */
    private fun reportSyncFailure(error: Throwable, attempt: Int): Int {
        hideLoading()
        postMessage(Log.getStackTraceString(error))
        val msg = AppUtils2.getStringWithInt(
            R.string.activity_notification_sync_fail_message,
            attempt
        )
        postMessage(String.format(msg, attempt))
        return attempt + 1
    }


    /**
     * Without a network, stored notifications are read with 0 standing in for missing session ids,
     * and an offline notice is posted. With a network, a sync runs up to three attempts per round
     * over two rounds, so six attempts at most.
     */
    fun loadNotifications(page: Int, size: Int) {
        viewModelScope.launch(dispatchers.io()) {
            if (!AppUtils2.isNetworkAvailable()) {
                val entity = notificationsRepository.getNotifications(
                    userSession.currentSchoolId ?: 0, userSession.currentUserId ?: 0
                )
                val blob = entity.map { it.notificationObject }
                val list = blob.map { this@NotificationsViewModel.parseNotification(it) }
                // Runs on the main dispatcher, where handleNotification also reads
                // selectedNotebooks.
                viewModelScope.launch { this@NotificationsViewModel.collectSelectedIds(list) }
                this@NotificationsViewModel.hideLoading()
                this@NotificationsViewModel._notifications.postValue(list)
                this@NotificationsViewModel._messages.postValue(AppUtils2.getFormattedString(R.string.msgNotificationSyncOffline))
                return@launch
            }

            var attempt = 1
            // The handler shares the attempt counter, so failures that the repository reports
            // through it also count toward the three attempts of a round.
            val handler = CoroutineExceptionHandler { _, throwable ->
                attempt = this@NotificationsViewModel.reportSyncFailure(throwable, attempt)
            }
            // Two rounds of up to three attempts, with a pause between the rounds
            repeat(2) { round ->
                while (attempt <= 3) {
                    showLoading()
                    try {
                        val list =
                            notificationsRepository.syncNotifications(page, size, handler)
                        viewModelScope.launch { this@NotificationsViewModel.collectSelectedIds(list) }
                        this@NotificationsViewModel.hideLoading()
                        this@NotificationsViewModel._notifications.postValue(list)
                        return@launch
                    } catch (wrapped: WrappedFailure51) {
                        attempt = reportSyncFailure(wrapped, attempt)
                    }
                    delay(3000)
                }
                this@NotificationsViewModel.hideLoading()
                // Only the first round pauses and resets the counter. After the second round the
                // loop simply ends with loading hidden.
                if (round == 0) {
                    delay(3000)
                    attempt = 1
                }
            }
        }
    }

    /**
     * All three resolvers run, and then the first matching case wins. A page beats an entry, and
     * an entry beats a comment. Without any of them, the fallback URL opens when online, and
     * otherwise a message is shown and browserHandler gets an empty string.
     */
    fun handleNotification(
        notification: Notification,
        pageHandler: (notebook: Page, selectedNotes: MutableSet<Int>) -> Unit,
        entryHandler: (entryId: Int, entryData: Calendar) -> Unit,
        commentHandler: (commentId: Int, commentDate: Calendar) -> Unit,
        browserHandler: (webUrl: String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                showLoading()
                markAsClicked(notification)

                val page = resolvePage(notification)
                val entry = resolveEntryNotification(notification)
                val comment = resolveCommentNotification(notification)

                when {
                    page == null && entry != null ->
                        entryHandler(entry.retryCount, DateUtils.toCalendar(entry.entryDate))

                    page == null && comment != null ->
                        commentHandler(comment.commentId, DateUtils.toCalendar(comment.date))


                    page == null && AppUtils2.isNetworkAvailable() ->
                        browserHandler(notification.fallbackURL!!)

                    page == null -> {
                        _messages.value =
                            AppUtils2.getFormattedString(R.string.page_not_available)
                        browserHandler("")
                    }

                    // A parsed page with an id can be shown from local data.
                    page.id != null ->
                        pageHandler(page, selectedNotebooks)

                    else -> if (AppUtils2.isNetworkAvailable()) {

                        // A page without an id is fetched remotely by the last URL segment. A
                        // WrappedFailure87 only posts its message, and no handler is called.
                        notification.url?.split("/")?.last()?.toInt()?.let {
                            try {
                                val fetched = observationsRepository.fetchPage(
                                    userSession.currentUserId!!,
                                    userSession.currentSchoolId!!,
                                    it,
                                    ""
                                )
                                pageHandler(fetched, selectedNotebooks)
                            } catch (e: WrappedFailure87) {
                                _messages.value = e.localizedMessage
                            }
                        }
                    } else {
                        _messages.value =
                            AppUtils2.getFormattedString(R.string.page_not_available)
                    }
                }
            } catch (e: Exception) {
                Log.d("NotificationsMVM", "Exception: ${e.message}")
                _messages.value = AppUtils2.getFormattedString(R.string.page_not_available)
            } finally {
                hideLoading()
            }
        }
    }
}
