/*
 * Shows the user's notifications in a RecyclerView, with a Compose overlay that draws a spinner
 * while the view model reports busy. A timer asks for the first 50 notifications every 30 seconds,
 * and scrolling near the end asks for 50 more at the current item count. Both kinds of result
 * reach one observer, which adds only ids not yet in the list and then notifies the adapter. The
 * loading and endReached flags decide whether scrolling may ask for another page. Pull-to-refresh
 * empties the list and restarts polling, and tapping an item hands it to the view model, whose
 * callbacks pick where to go.
 */
package com.weltalia.tapestryandroid

import app.ui.adapters.NotificationAdapter
import alerts.Spinner
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.master.SecureActivity
import com.weltalia.tapestryandroid.objects.Notification
import app.assessment.DateUtils
import app.assessment.PreferencesViewModel
import app.assessment.AppUtils.showLongMessage
import androidx.compose.material3.Scaffold
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.viewmodel3.NotificationsViewModel

class NotificationsActivity : SecureActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: NotificationAdapter? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * True while a page is awaited; it blocks further scroll requests and is cleared only when a
     * non-empty result arrives.
     */
    private var loading = false
    private var offset = 0

    private val notificationsViewModel: NotificationsViewModel by viewModel()
    private val userViewModel: PreferencesViewModel by viewModels()

    private var notifications: MutableList<Notification> = ArrayList()

    /**
     * Compared with the preference filter on each result; a difference empties the list before the
     * new items are merged.
     */
    private var lastFilter: String = ""

    /**
     * A cancelled Timer cannot be scheduled again, so startPolling always builds a fresh one.
     */
    private var pollTimer: Timer = Timer()

    /**
     * Set when an awaited page brings no unseen id; it stops scroll paging until a new id arrives
     * or the user refreshes.
     */
    private var endReached = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notifications_screen)

        findViewById<ComposeView>(R.id.compose_view).setContent {
            val isBusy = notificationsViewModel.busyState.collectAsState()
            Scaffold {
                Surface(color = colorResource(R.color.mainbackground)) {
                    if (isBusy.value as Boolean) {
                        Spinner()
                    }
                }
            }
        }

        recyclerView = findViewById<RecyclerView?>(R.id.notification_recycler_view)
        recyclerView?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            recycler.addItemDecoration(
                DividerItemDecoration(
                    recycler.context, DividerItemDecoration.VERTICAL
                )
            )
        }

        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        // Throws if no current user is stored; a null valdeLorEnabled counts as false.
        val currentUser = userViewModel.currentUserObject!!
        adapter = NotificationAdapter(
            notifications, currentUser.valdeLorEnabled ?: false
        ) { notification -> showNotification(notification) }
        recyclerView?.adapter = adapter

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = recyclerView.layoutManager?.childCount ?: 0
                val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
                // Despite its name, this holds the last visible position.
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Skips callbacks that carry no vertical movement, such as those sent after a
                // layout pass.
                if (dy != 0 && visibleItemCount != 0) {
                    if (!loading) {
                        // Asks for more once the view is within 40 items of the end: with 60
                        // items, 5 visible and the last at position 15, 5 + 15 = 20 >= 60 - 40, so
                        // a page is requested at offset 60.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 40 && !endReached) {
                            // load next page
                            offset = totalItemCount
                            notificationsViewModel.loadNotifications(50, offset)
                            loading = true
                        }
                    }
                }
            }
        })

        // Poll results and scroll pages both arrive here, so merging must not depend on which
        // request produced the list.
        notificationsViewModel.notifications.observe(this) { notificationsList ->
            if (notificationsList != null) {
                // Start over when the filter has changed
                if (lastFilter != userViewModel.inAppNotificationString) {
                    lastFilter = userViewModel.inAppNotificationString
                    notifications.clear()
                    offset = 0
                }

                // Assume the end until at least one unseen id arrives, but only while a page is
                // awaited; a periodic poll made only of duplicates leaves scroll paging as it is.
                if (loading) {
                    endReached = true
                }

                if (notificationsList.isNotEmpty()) {
                    for (notification in notificationsList) {
                        // Linear scan per incoming item, so merging costs grow with the list size
                        // times the page size.
                        var found = false
                        for (notification1 in notifications) {
                            if (notification1.id == notification.id) {
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            notifications.add(notification)
                            endReached = false
                        }
                    }
                    // An empty result skips this, so loading stays true and scrolling stays
                    // blocked until a later poll returns items.
                    adapter!!.notifyDataSetChanged()
                    loading = false
                }
            }
        }

        notificationsViewModel.messages.observe(this) { message ->
            message?.let {
                showLongMessage(this, it)
            }
        }

        swipeRefreshLayout.setOnRefreshListener { this.onRefresh() }

        startPolling()
        // The first poll runs at once (delay 0), so the first page counts as awaited.
        loading = true
    }

    private fun showNotification(notification: Notification) {
        // The view model decides which of the four callbacks runs: open an observation, two that
        // store ValdeLor preferences and close this screen, or follow a web target.
        notificationsViewModel.handleNotification(notification,
            { page, obsIDList ->
                val intent = Intent(this, ObservationHolderActivity::class.java)
                intent.putExtra("observation", page)
                // The id list must be Serializable to go into the intent extras.
                intent.putExtra("observationIDList", obsIDList as Serializable)
                startActivity(intent)
            },
            { pageCount, readDate ->
                userViewModel.setCurrentTab("ValdeLor")
                userViewModel.setDbVersion(pageCount)
                userViewModel.setPreviousAppVersion(DateUtils.formatDate(readDate))
                finish()
            },
            { page, readDate ->
                userViewModel.setCurrentTab("ValdeLor")
                userViewModel.setVisibleFlagsCount(page)
                userViewModel.setPreviousAppVersion(DateUtils.formatDate(readDate))
                finish()
            },
            { targetWeb ->
                if (targetWeb.isNotEmpty()) {
                    // Conversation links switch to the Messaging tab and pass the URL through
                    // preferences, then close this screen.
                    if (notification.url != null && notification.url!!.isNotEmpty() && notification.url!!.contains(
                            "/messaging/conversation"
                        )
                    ) {
                        userViewModel.setCurrentTab("Messaging")
                        userViewModel.setCurrentApiUploadKey(notification.url!!)
                        finish()
                    } else if (notification.url != null && notification.url!!.isNotEmpty() && (notification.url!!.contains(
                            "/manager/downloads#download"
                        ) || notification.url!!.contains("/your-downloads#download") || notification.url!!.contains(
                            "/report-pages"
                        ))
                    ) {
                        // Download and report links open outside the app with ACTION_VIEW on the
                        // target URI.
                        val intent = Intent(
                            Intent.CATEGORY_BROWSABLE, Uri.parse(targetWeb)
                        ).apply {
                            action = Intent.ACTION_VIEW
                        }
                        startActivity(intent)
                    } else {
                        // Any other target opens in the in-app web view.
                        val intent = Intent(this, GenericWebviewActivity::class.java)
                        intent.putExtra("url", targetWeb)
                        startActivity(intent)
                    }
                }
            })
    }

    private fun onRefresh() {
        // Emptied in place: the adapter shows this same list.
        notifications.clear()
        adapter?.notifyDataSetChanged()
        offset = 0

        // Restarting the timer makes its immediate first run reload the page at offset 0.
        pollTimer.cancel()
        startPolling()

        // The pull indicator is dismissed at once; the Compose spinner shows the busy state
        // instead.
        swipeRefreshLayout.isRefreshing = false
        loading = true
        endReached = false
    }

    private fun startPolling() {
        pollTimer = Timer()
        pollTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own background thread, not the main thread.
                notificationsViewModel.loadNotifications(50, 0)
            }
        }, 0, 30000)
    }

    override fun onDestroy() {
        // Stops further polling once the activity is gone.
        pollTimer.cancel()
        super.onDestroy()
    }
}
