package com.weltalia.tapestryandroid

import app.ui.adapters.MediaAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PageResponseParser
import app.assessment.PreferencesViewModel
import app.ui.adapters.CommentListAdapter
import comment.UserListAdapter
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import app.master.SecureFragment
import app.permission.PermissionRequester
import app.viewmodel3.AssessmentViewModel
import app.viewmodel3.ChildrenMasterViewModel
import app.viewmodel3.ObservationViewModel
import app.viewmodel3.ObservationsViewModel2
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.google.gson.Gson
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File
import java.util.ArrayList

class ObservationViewFragment : SecureFragment() {


    interface ObservationListener {
        fun onDismiss()
        fun onMediaAttached(
            media: List<Media>,
            selectedMedia: Media,
            observationId: Int,
            canDownload: Boolean
        )
        fun onDocumentOpen(localPath: String)
        fun onRetry()
        fun onDismiss2()
        fun onPageChanged(page: Page, shouldNotify: Boolean)
        fun onPageOpened(newPageId: Page)
        fun onLoadingChanged(isLoading: Boolean)
        fun onPageSelected(page: Page)
        fun onObservationFailed(text: Page)
        fun onTitleChanged(text: String)

    }

    private lateinit var fragContext: Context

    // UI Elements
    private lateinit var observationTitle: TextView
    private lateinit var observationDate: TextView
    private lateinit var observationText: TextView
    private lateinit var observationAdditionalInformation: TextView
    private lateinit var observationAdditionalInformationHeading: TextView
    private lateinit var observationTextHeading: TextView
    private lateinit var observationWarnings: TextView
    private lateinit var observationAuthor: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentRecyclerView: RecyclerView

    private lateinit var refreshView: SwipeRefreshLayout
    private lateinit var footer: ConstraintLayout
    private lateinit var footerSave: TextView
    private lateinit var footerDelete: TextView
    private lateinit var footerCancelComment: TextView
    private lateinit var footerSaveComment: TextView
    private lateinit var footerSplit: TextView
    private lateinit var activeList: LinearLayout
    private lateinit var badgeImageView: ImageView
    private lateinit var pageTypeTitle: TextView
    private lateinit var nextButton: ImageView
    private lateinit var previousButton: ImageView
    private lateinit var stretchButton: ImageView
    private lateinit var scrollView : NestedScrollView
    private lateinit var observationDocumentsList: LinearLayout
    private lateinit var observationChildrenList: LinearLayout
    private lateinit var linksList: LinearLayout
    private lateinit var assessmentsList: LinearLayout
    private lateinit var flagsList: LinearLayout
    private lateinit var blurredBG: FrameLayout
    private lateinit var footerStatusText: TextView
    private lateinit var footerChangeStatus: TextView
    private lateinit var assessmentsParent: LinearLayout
    private lateinit var likeTextView: TextView
    private lateinit var likedByTextView: TextView
    private lateinit var addComment: TextView
    private lateinit var addCommentSubtitle: TextView
    private lateinit var childHeaderText: TextView
    private lateinit var respondWithLayout: ConstraintLayout
    private lateinit var commentEditText: EditText
    private lateinit var descriptionTitle: TextView
    private lateinit var descriptionBody: TextView
    private lateinit var statusLayout: ConstraintLayout
    private lateinit var descriptionLayout: ConstraintLayout

    private lateinit var footerStatusLeftArrow: ImageView
    private lateinit var showFlagsButton: TextView
    private lateinit var statusUserText: TextView
    private lateinit var statusUserSubtext: TextView
    private lateinit var changeStatusConfirm: TextView
    private lateinit var changeStatusCancel: TextView
    private lateinit var changeStatusView: LinearLayout
    private lateinit var menubarStatus: TextView
    private lateinit var changeStatusDescription: TextView

    private var fetchStarted: Boolean = false

    private lateinit var changeStatusRespondWithCard: ConstraintLayout

    // State Variables
    private var interactive: Boolean = false
    private var canComment: Boolean = false
    private lateinit var userRecyclerView: RecyclerView
    private lateinit var observationUtil: PageResponseParser
    private lateinit var controller: PermissionRequester
    private lateinit var commentAdapter: CommentListAdapter
    private lateinit var userAdapter: UserListAdapter
    private lateinit var observer: Observer<Long>

    private var pendingStatus: Int? = null

    var styles: List<Any>? = null
    private var observation = Page()
    private var nextObservation: Page? = null
    private var previousObservation: Page? = null
    private var mediaList: List<Media> = ArrayList()
    private var documents: List<Any?> = ArrayList()
    private var childIds: List<Any?> = ArrayList()
    private var pageDetailsList: List<Any?> = emptyList()
    private var flags: List<Any?> = emptyList()

    private var reloading = true
    private var mode: Int = 1
    private var currentUserId = ""
    private var debugLog = ""
    private var density = 0
    private var headerHeight = 0
    private var footerHeight = 0
    private var retryCount = 0

    // State Booleans
    private var hasComments = false
    private var isChildListExpanded = false
    private var descriptionShowing = false
    private var isStretched = false
    private var changeStatusVisible = false
    private var isObserving = false
    private var isBusy = false
    private var scrollOffset = 0

    private var likeCount = 0
    private var likedByMe = false
    private var listener: ObservationListener? = null

    // ViewModels
    private val settingsStore: ObservationViewModel by activityViewModel()
    private val observationArgs: LockViewModel by activityViewModel(parameters = { parametersOf() })
    private val resultViewModel: ObservationsViewModel2 by viewModel()
    private val commentStore: AssessmentViewModel by activityViewModel()
    private val sessionLazy: ChildrenMasterViewModel by activityViewModel()
    private val dependencyProvider: ElapsedTimeViewModel by activityViewModel(parameters = { parametersOf() })

    private val mediaViewModel: PreferencesViewModel by activityViewModels()
    private lateinit var mediaAdapter: MediaAdapter
    private val paint: Paint = Paint()

    private val logTag = "Tap ObservationViewFrag"

    // Swipe left on a deletable comment to delete it
    private fun setupSwipeTouch(
    ) {
        val swipeHandler = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false // No drag and drop
            }
            override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
                // Dividing by 10 lets a fling one tenth as fast as the default dismiss the row,
                // even before it crosses the swipe threshold.
                return super.getSwipeEscapeVelocity(defaultValue) / 10
            }

            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                // Check current orientation
                val isLandscape = resources.displayMetrics.widthPixels > resources.displayMetrics.heightPixels

                // Return 0.4f (40%) for landscape, 0.5f (50%) for portrait
                return if (isLandscape) 0.4f else 0.5f
            }
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // The adapter position from k() indexes straight into getComments(), so the
                // comment list must stay in the same order as the adapter rows.
                val position = viewHolder.k()

                // Only comments that may be deleted can be swiped
                val canDelete = observation.getComments()!![position].getCanDelete()

                // Returning 0 flags means ItemTouchHelper never starts a swipe on this row, so
                // comments that can't be deleted can't reach onSwiped.
                if (!canDelete) {
                    return 0
                }

                return super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                val pos = vh.k()

                if (direction == ItemTouchHelper.LEFT) {
                    Log.d(logTag, "Swipe RIGHT! - Position: $pos")
                    // Deletes by the same position used in getMovementFlags, so the comment list
                    // must not change between the swipe starting and ending.
                    settingsStore.deleteComment(observation, observation.getComments()!![pos])
                }
            }

            override fun onChildDraw(c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float, state: Int, isCurrentlyActive: Boolean) {
                if (state == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val item = vh.itemView
                    // The icon is a square one twelfth of the row width. For a 600px row it is
                    // 50px, drawn from 100px to 50px short of the right edge and centred
                    // vertically.
                    val width = (item.right.toFloat() - item.left) / 12
                    val yMid = (item.top.toFloat() + item.bottom.toFloat()) / 2.0f

                    if (dX < 0) {
                        // Red background
                        val rect = RectF(item.right + dX, item.top.toFloat(), item.right.toFloat(), item.bottom.toFloat())
                        paint.color = ContextCompat.getColor(fragContext, R.color.red_700)
                        c.drawRect(rect, paint)

                        // Draw Icon
                        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_delete_forever_white_24dp)
                        val destRect = RectF(item.right - 2 * width, yMid - width / 2, item.right - 1 * width, yMid + width / 2)
                        c.drawBitmap(icon, null, destRect, paint)
                    }
                }
                // Called after the background is drawn so the default row translation still runs
                // and the row is drawn over the red strip.
                super.onChildDraw(c, rv, vh, dX, dY, state, isCurrentlyActive)
            }


        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(commentRecyclerView)
    }


    private fun onMediaClicked(mediaClicked: Media) {
        Log.d(logTag, "mediaClick: $mediaClicked" )
        // The id and the download flag must be set on the page, or the !! throws before the
        // listener is called.
        listener?.onMediaAttached(
            mediaList,
            mediaClicked,
            observation.getId()!!,
            observation.getCanDownloadMedia()!!
            )
    }

    private fun closeObservation() {
        val totalCount = childIds.size

        // Determine if we should toggle (Only if > 6)
        if (totalCount > 6) {
            // The flag flips before the text is built, so the suffix describes the new state.
            isChildListExpanded = !isChildListExpanded

            // Setup the base header text
            var headerText = "$totalCount ${fragContext.getString(R.string.header_observation_change_status_children)}"

            // Determine suffix based on state
            val suffix = if (isChildListExpanded) {
                // EXPANDED: Switch grammar based on count
                if (totalCount == 7) {
                    " ${fragContext.resources.getString(R.string.show_fewer_item)}"
                } else {
                    " ${fragContext.resources.getString(R.string.show_fewer_items, totalCount - 6)}"
                }
            } else {
                // COLLAPSED: Show the hidden count (Total - 6)
                val hiddenCount = totalCount - 6
                " ${fragContext.resources.getQuantityString(R.plurals.show_more_items, hiddenCount, hiddenCount)}"
            }

            headerText += suffix
            childHeaderText.text = headerText

            // Repopulates after the flag flips, so the list shows or hides the children past the
            // sixth to match the header.
            populateChildren()
        }
    }

    // Reloads the observation when the split activity returns OK
    private val activityLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Runs only on RESULT_OK, so a cancelled split leaves the shown page untouched.
                // The !! throws if the page has no id.
                resultViewModel.runWithLoading(fragContext.resources.getString(2131886860), observation.getId()!!, "") { loadObservation() }
            }
    }

    private fun showCommentEditor() {

        // Likes the page, then shows a refreshing loader with an empty block, so nothing is
        // reloaded here. A missing id falls back to 0.
        settingsStore.likePage(observation)

        resultViewModel.runWithLoading(fragContext.resources.getString(R.string.loading_title_refreshing), observation.getId() ?: 0, "") {}
    }

    private fun openDocument(localDocumentPath: String) {
        try {
            // 1. Guess the type based on the file extension
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(AppUtils2.getFileExtension(localDocumentPath)!!)!!

            // 2. Convert the local path to a File object
            val file = File(localDocumentPath)

            // 3. Get the secure Uri
            val uri = FileProvider.getUriForFile(
                fragContext,
                "com.weltalia.tapestryandroid.provider", // Must match Manifest
                file
            )

            // 4. Create the intent with explicit type and data
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                setDataAndType(uri, mimeType)
                // The viewer app gets read access to this content URI only through this grant.
                // Without it the app can't open the file.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // If no installed app handles the MIME type, this throws and the same error message is
            // shown.
            startActivity(intent)
        } catch (e: Exception) {
            AppUtils.showLongMessage(fragContext, resources.getString(R.string.error_opening_document))
        }
    }

    private fun discardComment() {
        settingsStore.loadCommentsFor(observation)
        blurredBG.visibility = View.VISIBLE
        userRecyclerView.visibility = View.VISIBLE
    }

    private fun notifyPageSelected() {
        // Does nothing when there is no next page. fetchStarted is cleared before the listener
        // opens the page.
        nextObservation?.let { id ->
            fetchStarted = false

            listener?.onPageOpened( id )

        }
    }

    private fun openSplitActivity() {
        val intent = Intent(context, SplitObservationActivity::class.java)

        // The children are passed as JSON
        val jsonObservation = Gson().toJson(observation.getChildren())
        intent.putExtra("OBSERVATION_ID", observation.getId())
        intent.putExtra("OBSERVATION_TITLE", observation.getTitle())
        intent.putExtra("OBSERVATION_CHILDREN", jsonObservation)

        activityLauncher.launch(intent)
    }

    // Retries the refresh up to three times, then stops observing the elapsed time
    private fun onElapsedTimeChanged(elapsed: Long) {
        // Ticks while offline are ignored and don't use up a retry.
        if (AppUtils2.isConnected()) {
            // The first two connected ticks reload. The third removes the observer and resets the
            // count to 0, so observing can start fresh later.
            retryCount++
            if (retryCount < 3) {
                resultViewModel.runWithLoading(fragContext.resources.getString(2131886860), observation.getId() ?: 0, "") { loadObservation() }
            } else {
                try {
                    // If observer was never assigned, reading the lateinit throws. That is
                    // swallowed here, and isObserving and retryCount then keep their old values.
                    dependencyProvider.elapsedTime.removeObserver(observer)
                    isObserving = false
                    retryCount = 0
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }
    }

    private fun onReloadClicked(view: View) {
        // Clicks while busy are dropped. reloading chooses between a full loadObservation() and a
        // refresh through settingsStore.
        if (!isBusy) {
            if (reloading) {
                loadObservation()
            } else {
                settingsStore.refresh()
            }
        }
    }

    private fun showStatusOptions() {

        // The icon is picked from the state before the toggle. The listener then receives the new
        // isStretched value.
        when {
                isStretched -> stretchButton.setImageResource(R.drawable.cropping2)
                else -> stretchButton.setImageResource(R.drawable.cropping)
            }
            isStretched = !isStretched

        listener?.onLoadingChanged(isStretched)

    }

    private fun onNewObservationClicked(view: View) {
        if (!isBusy) {
            startNewObservation()
        }
    }


}
