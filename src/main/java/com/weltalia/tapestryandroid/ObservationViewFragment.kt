/*
 * Shows one page inside a fragment and handles the actions on it: liking, commenting, changing
 * status, splitting, opening media and documents, following links and moving to neighbouring
 * pages. A page arrives through showObservation or the view models' LiveData streams and passes
 * through bindObservation into bindObservations. That method clears every view, then refills it
 * from the Page and from cached child, user and status records. Actions go out through
 * commentService and fragmentViewModel, and their results come back as LiveData that rebind the
 * page. Nearly every method shares observation, nextObservation, previousObservation, canComment
 * and isBusy. Views exist only after onCreateView, so the observers registered in onCreate first
 * fire once the fragment has started, and the host must implement ObservationListener by onAttach.
 */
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
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import app.assessment.DateUtils
import app.model.ItemStyles
import com.weltalia.tapestryandroid.objects.PageDetails
import com.weltalia.tapestryandroid.objects.Status
import org.json.JSONObject
import android.view.LayoutInflater
import app.assessment.loadThumbnail
import com.weltalia.tapestryandroid.objects.Comment
import com.weltalia.tapestryandroid.objects.CurrentUser
import java.util.Locale
import androidx.fragment.app.viewModels
import app.assessment.AppUtils.toJsonObject
import app.assessment.AppUtils.unescapeQuotes
import java.io.Serializable
import org.json.JSONException
import com.weltalia.tapestryandroid.objects.Tag
import app.model2.ApiResponse
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.model.FormField
import app.ui.adapters.UserAdapter
import android.os.Bundle
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Shows one page with its status, media, children, likes and comments. It is redrawn only for the
 * user and school it was loaded for.
 * Shows one observation page with next/previous navigation, comments and an in-app review prompt.
 * The hosting activity must implement ObservationListener.
 */
class ObservationViewFragment : SecureFragment() {



    /**
     * Callbacks into the hosting activity. onAttach stores the host in listener and onDetach
     * clears it; every call in this class uses listener?., so nothing reaches the host after
     * detach.
     */
    interface ObservationListener {
        fun onDismiss()
        /**
         * Called from onMediaClicked with the filtered mediaList built by setupMediaAdapter, the
         * tapped item, and the page's id and canDownloadMedia flag, both force-unwrapped.
         */
        fun onMediaAttached(
            media: List<Media>,
            selectedMedia: Media,
            observationId: Int,
            canDownload: Boolean
        )
        /**
         * Called with currentUserId, which userIdLiveData fills, whenever changeStatusLiveData
         * emits true.
         */
        fun onDocumentOpen(localPath: String)
        /**
         * Called both when an assessment description overlay opens and when handleBack closes it.
         */
        fun onRetry()
        /**
         * Called by handleBack only once nothing inside the fragment is left to close.
         */
        fun onDismiss2()
        /**
         * Called by setWaitingState with the current page and the waiting flag every time that
         * flag is set.
         */
        fun onPageChanged(page: Page, shouldNotify: Boolean)
        /**
         * Called with the next page by notifyPageSelected, and with a freshly parsed linked page
         * when a link row is tapped.
         */
        fun onPageOpened(newPageId: Page)
        /**
         * Called by showStatusOptions with the value isStretched holds after the toggle.
         */
        fun onLoadingChanged(isLoading: Boolean)
        /**
         * Called by showPreviousObservation with the previous page.
         */
        fun onPageSelected(page: Page)
        /**
         * Called with a page that came back without an id, or with the current page when starting
         * a fetch threw.
         */
        fun onObservationFailed(text: Page)
        /**
         * Called at most once per shown page, with addCommentWarning, the first time the
         * add-comment view is tapped.
         */
        fun onTitleChanged(text: String)

    }

    /**
     * Application context set in onCreate; used for resources, colours and toasts throughout,
     * including from callbacks.
     */
    internal lateinit var fragContext: Context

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

    /**
     * True once addCommentWarning has been passed to the host for the current page.
     * showObservation and notifyPageSelected clear it so that the next page's warning appears
     * again.
     */
    private var fetchStarted: Boolean = false

    private lateinit var changeStatusRespondWithCard: ConstraintLayout

    // State Variables
    private var interactive: Boolean = false
    /**
     * True while the comment editor is open. applyUpdatedObservation refuses to rebind while it is
     * set, so typed text is not lost, and bindObservations clears it when a different page id is
     * bound.
     */
    private var canComment: Boolean = false
    private lateinit var userRecyclerView: RecyclerView
    /**
     * Parses cached page JSON for link rows and for their click handling; created in onCreate.
     */
    private lateinit var observationUtil: PageResponseParser
    private lateinit var controller: PermissionRequester
    private lateinit var commentAdapter: CommentListAdapter
    private lateinit var userAdapter: UserAdapter
    /**
     * Elapsed-time observer created at the end of onCreate. setWaitingState adds and removes this
     * same instance on dependencyProvider.seconds.
     */
    private lateinit var observer: Observer<Long>


    /**
     * The page on screen. bindObservation replaces it with a copy of each incoming page, and
     * status changes edit it in place before posting.
     */
    private var observation = Page()
    /**
     * Neighbour pages used for navigation. resetSelection nulls both, so bindObservations
     * reassigns them right after calling it.
     */
    private var nextObservation: Page? = null
    private var previousObservation: Page? = null

    private var reloading = true
    /**
     * Page type of the bound page, from observation.type, or 1 when that is null. It selects
     * status lists, badges and headings, and makes the tag-cache lookups pass true when it equals
     * 3.
     */
    private var mode: Int = 1
    /**
     * Filled by userIdLiveData and passed to onDocumentOpen.
     */
    private var currentUserId = ""
    private var debugLog = ""
    /**
     * Screen density truncated to an Int in onCreateView, for example 2.625 becomes 2. It serves
     * as a dp multiplier for assessment margins, widths and indents.
     */
    private var density = 0
    private var headerHeight = 0
    private var footerHeight = 0
    /**
     * Counts elapsed-time ticks seen while a network is available; set back to 0 when the retries
     * stop.
     */
    private var retryCount = 0

    // State Booleans
    private var hasComments = false
    /**
     * While false, populateChildren shows at most six children. bindObservations sets it false on
     * every full bind and closeObservation toggles it.
     */
    private var isChildListExpanded = false
    /**
     * True while the assessment description overlay is open; handleBack closes that overlay before
     * anything else.
     */
    private var descriptionShowing = false
    /**
     * Toggled by showStatusOptions and set by setStretched. bindObservations sets it true on each
     * full bind, and handleBack undoes it before dismissing.
     */
    private var isStretched = false
    private var changeStatusVisible = false
    /**
     * Keeps setWaitingState from adding observer to dependencyProvider.seconds a second time.
     */
    private var isObserving = false
    /**
     * Mirrors fragmentViewModel's loading flag through resetLoading; most click handlers return
     * early while it is true.
     */
    private var isBusy = false

    /**
     * Derived in updateLikes from observation.likes and tapestryId; both are reset at the start of
     * every call.
     */
    private var likeCount = 0
    private var likedByMe = false
    private var listener: ObservationListener? = null

    // ViewModels
    private val observationArgs: LockViewModel by activityViewModel(parameters = { parametersOf() })
    private val commentStore: AssessmentViewModel by activityViewModel()
    /**
     * Used by populateChildren to refetch child thumbnails whose signed link has expired.
     */
    private val sessionLazy: ChildrenMasterViewModel by activityViewModel()
    /**
     * Its seconds LiveData drives the timed reloads while setWaitingState(true) is in force.
     */
    private val dependencyProvider: ElapsedTimeViewModel by activityViewModel(parameters = { parametersOf() })

    private lateinit var mediaAdapter: MediaAdapter
    /**
     * One Paint reused for every swipe frame drawn in onChildDraw.
     */
    private val paint: Paint = Paint()

    private val logTag = "Tap ObservationViewFrag"

    private lateinit var commentFooter: ConstraintLayout
    private lateinit var changeStatusTitle:TextView
    private lateinit var changeStatusSubtitle:TextView
    private lateinit var editLayout: ConstraintLayout
    private lateinit var confirmChangeStatusView: ConstraintLayout
    private lateinit var childHeaderText2: TextView

    private lateinit var contentLayout: ConstraintLayout
    private var areAllChildrenExpanded = false
    private var isLoaded = false

    /**
     * Media adapter that setupMediaAdapter rebuilds on each bind.
     */
    private lateinit var adapter: MediaAdapter
    private lateinit var likeImageView: ImageView
    private lateinit var linksLayout: LinearLayout

    /**
     * tapestryId and groupId record the user and school the page was last bound for.
     * bindObservations renders only when both match layoutConfig; otherwise it copies the new
     * values here and refetches. onCreate and onPause refresh them.
     */
    private var tapestryId = 0
    private var groupId = 0
    /**
     * Vertical scroll restored after rebinds. submitComment sets it to 99999, which the scroll
     * view clamps to its bottom.
     */
    private var scrollOffset = 0
    private lateinit var pageTypeIcon : ImageView
    private lateinit var observationAddtionalInformationHeading : TextView
    private lateinit var observationAddtionalInformation : TextView
    private lateinit var observationDateWarning : TextView
    /**
     * Ids of the page's children that have a matching cached summary, sorted ascending;
     * populateChildren and closeObservation both work from this list.
     */
    private var childIds = mutableListOf<Int>()
    /**
     * Tags of page type 3, used to name reflectionStatus in the page type title.
     */
    private var flags : List<Tag> = emptyList()
    private lateinit var canRespondWith : TextView
    private lateinit var canRespondWithDescription : TextView
    private lateinit var footerEdit : TextView
    /**
     * Quick-action target taken from the bound status's quickActionToStatus and posted by
     * confirmStatusChange.
     */
    private var pendingStatus : Int? = null
    /**
     * Details per page type (statuses, tags, titles) from layoutConfig; reread at every bind.
     */
    private var pageDetailsList : List<PageDetails> = emptyList()

    /**
     * commentService, fragmentViewModel and layoutConfig are scoped to the activity, so their
     * state is shared with the host and outlives this fragment's view.
     */
    private val commentService: ObservationViewModel by activityViewModel()
    private val fragmentViewModel: ObservationsViewModel2 by activityViewModel()
    private val layoutConfig: PreferencesViewModel by activityViewModels()
    private lateinit var descriptionView: ConstraintLayout
    private lateinit var parentView: LinearLayout
    /**
     * Style list for the current user identifier. It is set at the start of addAssessmentViews and
     * read by resolveAssessmentColor, which runs only from inside that method.
     */
    private lateinit var styles: List<ItemStyles>
    private var currentOffset = 0

    private lateinit var linearLayout: LinearLayout
    /**
     * Media shown in the media strip after filtering; handed to the host when an item is tapped.
     */
    private var mediaList: MutableList<Media> = mutableListOf()
    /**
     * Document items shown by setDocumentList; onDocumentClick looks rows up here by media id.
     */
    private var documents: MutableList<Media> = mutableListOf()
    private lateinit var reviewManager: ReviewManager
    /**
     * Helper attached to commentRecyclerView, kept so setupSwipeTouch can detach the old one
     * before attaching a new one.
     */
    private var swipeTouchHelper: ItemTouchHelper? = null
    /**
     * Id of the page last passed to bindObservations; it tells a rebind of the same page from a
     * switch to another page.
     */
    private var boundObservationId: Int? = null


    // Swipe left on a deletable comment to delete it
    private fun setupSwipeTouch(
    ) {
        // No drag directions and LEFT as the only swipe direction.
        val swipeHandler = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false // No drag and drop
            }
            // Dividing the default escape velocity by ten lets a slower fling still complete the
            // swipe.
            override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
                return super.getSwipeEscapeVelocity(defaultValue) / 10
            }

            // The threshold is the fraction of the row width that must be dragged before a release
            // counts as a swipe.
            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                // Check current orientation
                val isLandscape = resources.displayMetrics.widthPixels > resources.displayMetrics.heightPixels

                // Return 0.4f (40%) for landscape, 0.5f (50%) for portrait
                return if (isLandscape) 0.4f else 0.5f
            }
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // The adapter position indexes observation.comments directly, so the comment
                // adapter must list comments in that same order.
                val position = viewHolder.adapterPosition

                // Only comments that may be deleted can be swiped
                val canDelete = observation.comments!![position].canDelete

                if (!canDelete) {
                    // Zero movement flags turn swiping off for that row.
                    return 0
                }

                return super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                val pos = vh.adapterPosition

                if (direction == ItemTouchHelper.LEFT) {
                    Log.d(logTag, "Swipe RIGHT! - Position: $pos")
                    // Deletion is handed to commentService with the whole page; this callback does
                    // not remove the row from the list itself.
                    commentService.deleteComment(observation, observation.comments!![pos])
                }
            }

            override fun onChildDraw(c: Canvas, rv: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float, dY: Float, state: Int, isCurrentlyActive: Boolean) {
                if (state == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val item = vh.itemView
                    // The icon is a square one twelfth of the row width. For a 1200 px row, width
                    // is 100, so the icon spans right-200 to right-100 horizontally and yMid±50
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
                // super still moves the row itself by dX over the background painted above.
                super.onChildDraw(c, rv, vh, dX, dY, state, isCurrentlyActive)
            }


        }
        // Detaching any earlier helper stops repeated binds from stacking several swipe handlers
        // on the same list.
        swipeTouchHelper?.attachToRecyclerView(null)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(commentRecyclerView)
        swipeTouchHelper = itemTouchHelper
    }


    /**
     * Passes the filtered mediaList rather than observation.media, so the host gets the same items
     * as the strip, without documents or local files that are missing.
     */
    private fun onMediaClicked(mediaClicked: Media) {
        Log.d(logTag, "mediaClick: $mediaClicked" )
        listener?.onMediaAttached(
            mediaList,
            mediaClicked,
            observation.id!!,
            observation.canDownloadMedia!!
            )
    }

    /**
     * Toggles the child list between six rows and all rows and rewrites the header; with six or
     * fewer children it does nothing. For 9 children, collapsing appends the show_more_items
     * plural for 3, and expanding appends show_fewer_items with 3. Exactly 7 uses the separate
     * show_fewer_item string.
     */
    private fun closeObservation() {
        val totalCount = childIds.size

        // Determine if we should toggle (Only if > 6)
        if (totalCount > 6) {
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

            // The rows are rebuilt after the flag flips so the number shown matches the header.
            populateChildren()
        }
    }

    // Reloads the observation when the split activity returns OK
    private val activityLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Registering as a property initializer creates the launcher before the fragment
                // is created, as the Activity Result API requires. On RESULT_OK the reload runs
                // inside runWithLoading; any other result does nothing.
                fragmentViewModel.runWithLoading(fragContext.resources.getString(2131886860), observation.id!!, "") { reloadObservation() }
            }
    }

    /**
     * Sends a like for the whole page through commentService, then runs runWithLoading with the
     * refreshing title and an empty callback. It is wired to the like icon and the like text
     * through onCommentClick and onRespondClick.
     */
    private fun showCommentEditor() {

        commentService.likePage(observation)

        fragmentViewModel.runWithLoading(fragContext.resources.getString(R.string.loading_title_refreshing), observation.id ?: 0, "") {}
    }

    /**
     * Opens a downloaded document in another app through a FileProvider content Uri with read
     * permission granted. Any failure ends in the error toast, for example an extension with no
     * known MIME type (the !! throws) or no app able to view the file.
     */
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
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(intent)
        } catch (e: Exception) {
            AppUtils.showLongMessage(fragContext, resources.getString(R.string.error_opening_document))
        }
    }

    /**
     * Asks commentService for the users who liked the page and shows the overlay. The list arrives
     * through commentsLive, whose observer in onCreate puts a UserAdapter on userRecyclerView. It
     * is wired to the liked-by text through onEditClick.
     */
    private fun discardComment() {
        commentService.loadCommentsFor(observation)
        blurredBG.visibility = View.VISIBLE
        userRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Moves to the next page by handing it to the host, and does nothing when there is none.
     * fetchStarted is cleared so the next page's comment warning shows again.
     */
    private fun notifyPageSelected() {
        nextObservation?.let { id ->
            fetchStarted = false

            listener?.onPageOpened( id )

        }
    }

    /**
     * Sends the page id, the title and the child id list (as JSON from Gson) to
     * SplitObservationActivity through activityLauncher, so an OK result reloads this page.
     */
    private fun openSplitActivity() {
        val intent = Intent(context, SplitObservationActivity::class.java)

        // The children are passed as JSON
        val jsonObservation = Gson().toJson(observation.children)
        intent.putExtra("OBSERVATION_ID", observation.id)
        intent.putExtra("OBSERVATION_TITLE", observation.title)
        intent.putExtra("OBSERVATION_CHILDREN", jsonObservation)

        activityLauncher.launch(intent)
    }

    // Retries the refresh up to three times, then stops observing the elapsed time
    private fun onElapsedTimeChanged(elapsed: Long) {
        // Each tick seen with a network raises retryCount. At counts 1 and 2 the page reloads
        // under a loading title; at count 3 observer is detached and the count reset, so a later
        // setWaitingState(true) starts over. Ticks without a network change nothing.
        if (AppUtils2.isNetworkAvailable()) {
            retryCount++
            if (retryCount < 3) {
                fragmentViewModel.runWithLoading(fragContext.resources.getString(2131886860), observation.id ?: 0, "") { reloadObservation() }
            } else {
                // The state fields are reset only when removeObserver returns normally; an
                // exception from it is swallowed.
                try {
                    dependencyProvider.seconds.removeObserver(observer)
                    isObserving = false
                    retryCount = 0
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }
    }

    /**
     * Tap on the add-comment view. It is ignored while busy; otherwise loadObservation shows the
     * comment warning or opens the editor.
     */
    private fun onReloadClicked(view: View) {
        if (!isBusy) {
            if (reloading) {
                loadObservation()
            } else {
                commentService.refreshLikeState(observation.id ?: 0)
            }
        }
    }

    /**
     * Flips isStretched, picking the icon from the value before the flip, and reports the new
     * value through onLoadingChanged. handleBack calls it to leave the stretched layout before
     * dismissing.
     */
    private fun showStatusOptions() {

        when {
                isStretched -> stretchButton.setImageResource(R.drawable.cropping2)
                else -> stretchButton.setImageResource(R.drawable.cropping)
            }
            isStretched = !isStretched

        listener?.onLoadingChanged(isStretched)

    }

    /**
     * Click handler for canRespondWith; same effect as onNewObservationClick.
     */
    private fun onNewObservationClicked(view: View) {
        if (!isBusy) {
            startNewObservation()
        }
    }



    /**
     * Applies each matching style to a TextView in list order, so later styles win. A border style
     * sets border_box, adds 5 px padding on every side and tints that drawable when it also has a
     * background. A later style with only a background tints the same drawable; with no border
     * before it, the colour is set directly. Reordering example: #11223344 becomes #44112233.
     */
    private fun applyStyles(textView: TextView, list: MutableList<ItemStyles>) {
        var childBoxDrawable: GradientDrawable? =null
        for (index in list.indices) {
            val item = list[index]
            val style = item.view
            if(style !=null){
                // 9-character colours arrive as #RRGGBBAA and are reordered to #AARRGGBB
                if (style.borderColor != null) {
                    textView.setPadding(
                        textView.paddingLeft + 5,
                        textView.paddingTop + 5,
                        textView.paddingRight + 5,
                        textView.paddingBottom + 5
                    )
                    textView.setBackgroundResource(R.drawable.border_box)
                    if(style.backgroundColour != null){
                        var bdrColor: Int = if(style.backgroundColour!!.length == 9) {
                            Color.parseColor(
                                style.backgroundColour!!.substring(
                                    0,
                                    1
                                ) + style.backgroundColour!!.substring(7, 9) + style.backgroundColour!!.substring(1, 7)
                            )
                        } else {
                            Color.parseColor(style.backgroundColour)
                        }
                        // mutate() gives this view its own drawable state, so tinting does not
                        // change other views using border_box.
                        childBoxDrawable = textView.background.mutate() as GradientDrawable
                        childBoxDrawable.setColor(bdrColor)
                    }
                } else if (style.backgroundColour != null) {
                    if(childBoxDrawable !=null){
                        var bdrColor: Int = if(style.backgroundColour!!.length == 9) {
                            Color.parseColor(
                                style.backgroundColour!!.substring(
                                    0,
                                    1
                                ) + style.backgroundColour!!.substring(7, 9) + style.backgroundColour!!.substring(1, 7)
                            )
                        } else {
                            Color.parseColor(style.backgroundColour)
                        }
                        childBoxDrawable.setColor(bdrColor)
                    }else{
                        if(style.backgroundColour!!.length == 9){
                            textView.setBackgroundColor(
                                Color.parseColor(
                                    style.backgroundColour!!.substring(
                                        0,
                                        1
                                    ) + style.backgroundColour!!.substring(7, 9) + style.backgroundColour!!.substring(1, 7)
                                )
                            )
                        }else {
                            textView.setBackgroundColor(Color.parseColor(style.backgroundColour))
                        }
                    }
                }
                if(style.fontColor !=null){
                    textView.setTextColor(Color.parseColor(style.fontColor))
                }
                // Bold is skipped for the item whose id is section.
                if(style.isBold !=null && item.id !="section"){
                    textView.setTypeface(null, Typeface.BOLD)
                }
                if(style.fontSize !=null){
                    textView.textSize =16F
                }
            }
            // Flag items are forced to white text after all styles, overriding any fontColor.
            if(item.id == "flag"){
                textView.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    /**
     * Click on respondWithLayout: starts a linked new page unless a load is running.
     */
    private fun onNewObservationClick(view: View?) {
        if (isBusy) return
        startNewObservation()
    }

    /**
     * Click on likeImageView: likes the page unless busy.
     */
    private fun onCommentClick(view: View?) {
        if (isBusy) return
        showCommentEditor()
    }

    /**
     * Click on likeTextView: same as the like icon.
     */
    private fun onRespondClick(view: View?) {
        if (isBusy) return
        showCommentEditor()
    }

    /**
     * Click on likedByTextView: opens the liked-by list, even while busy.
     */
    private fun onEditClick(view: View?) {
        discardComment()
    }

    /**
     * Gives descriptionView a click listener so taps on the overlay are consumed there.
     */
    private fun onNoOpClick(view: View?) {
    }

    /**
     * Click on footerDelete: opens the confirmation that showChangeStatusDialog sets up.
     */
    private fun onChangeStatusClick(view: View?) {
        if (isBusy) return
        showChangeStatusDialog()
    }

    /**
     * Click on footerSplit: opens the split screen unless busy.
     */
    private fun onReloadClick(view: View?) {
        if (isBusy) return
        openSplitActivity()
    }

    /**
     * Click on footerChangeStatus: shows the quick-action confirmation prepared in
     * bindObservations.
     */
    private fun onShowConfirmClick(view: View?) {
        if (isBusy) return
        showConfirmView()
    }

    /**
     * Click on footerEdit: opens the editor for this page unless busy.
     */
    private fun onRefreshClick2(view: View?) {
        if (isBusy) return
        openObservationEditor()
    }

    /**
     * The comment cancel and save buttons are not blocked by isBusy.
     */
    private fun onCancelCommentClick(view: View?) {
        resetCommentInput()
    }

    private fun onAddCommentClick(view: View?) {
        submitComment()
    }

    /**
     * Quick-action confirm, bound in bindObservations.
     */
    private fun onConfirmChangeClick(view: View?) {
        confirmStatusChange()
    }

    /**
     * Quick-action cancel; hiding the view also rebinds the whole page.
     */
    private fun onHideConfirmClick(view: View?) {
        hideConfirmView()
    }

    /**
     * Pull-to-refresh callback set in onCreateView.
     */
    private fun onRefreshCommentsRequested() {
        refreshComments()
    }

    /**
     * Click on stretchButton.
     */
    private fun onStatusOptionsClick(view: View?) {
        showStatusOptions()
    }

    private fun onNextClick(view: View?) {
        notifyPageSelected()
    }

    private fun onPreviousClick(view: View?) {
        showPreviousObservation()
    }

    /**
     * A tap on the dimmed background closes the liked-by overlay.
     */
    private fun onDetailsClick(view: View?) {
        hideOverlay()
    }

    /**
     * A tap on the child header toggles the child list.
     */
    private fun onCloseClick(view: View?) {
        closeObservation()
    }

    /**
     * The first tap on a page with a non-empty addCommentWarning hands that text to the host, or
     * toasts it if the host throws, and sets fetchStarted. The next tap, or any tap when the
     * warning is empty, opens the comment editor through ensureObservationLoaded.
     */
    private fun loadObservation() {
        if (observation.addCommentWarning != "" && !fetchStarted) {
            fetchStarted = true
            try {
                listener?.onTitleChanged(observation.addCommentWarning!!)
            } catch (exception: Exception) {
                AppUtils.showLongMessage(fragContext, observation.addCommentWarning!!)
            }
        } else {
            ensureObservationLoaded()
        }
    }

    /**
     * Builds a new page linked to this one and opens NewObservationActivity for it. Children and
     * child count are copied, and the title too unless mode is 1. The author is the current user
     * and the status is the first one that user may create pages with. With no such status the
     * code throws and the silent catch means nothing opens.
     */
    private fun startNewObservation() {
        try {
            val config = layoutConfig.currentUserObject
            val intent = Intent(requireContext(), NewObservationActivity::class.java)
            var newObservation = Page()
            newObservation.title = observation.title
            if (mode == 1) {
                newObservation.title = ""
            }
            newObservation.note = ""
            newObservation.additionalInformation = ""
            newObservation.children = observation.children
            newObservation.numberOfChildren = observation.numberOfChildren
            newObservation.author = config?.id ?: 0
            val status = config?.canAddObservationWithStatus?.firstOrNull()
                ?: throw Exception("Missing a canAddObservationWithStatus")

            newObservation.status = status
            newObservation.date = DateUtils.now()
            newObservation.updatedAt = DateUtils.now()

            var linksJson = mutableListOf<Int>()
            linksJson.add(observation.id!!)
            newObservation.links = linksJson

            // pageType is the literal 1 here, whatever the current page's type.
            intent.putExtra("pageType", 1)
            intent.putExtra("observation", newObservation)
            startActivity(intent)
        } catch (exception: UninitializedPropertyAccessException) {
        } catch (exception: Exception) {
        }
    }

    /**
     * Clears the editor flag and hands the previous page to the host; does nothing when there is
     * none.
     */
    private fun showPreviousObservation() {
        val previous = previousObservation ?: return
        canComment = false
        listener?.onPageSelected(previous)
    }

    /**
     * Closes the comment editor: clears the flag and the text, brings back the edit and
     * add-comment views and hides the save/cancel footer. respondWithLayout returns only for users
     * who may create page links and only on type 1 pages, the same rule bindObservations uses.
     */
    private fun resetCommentInput() {
        canComment = false
        commentEditText.setText("")
        val config = layoutConfig.currentUserObject
        if (config?.canCreatePageLinks == true && observation.type == 1) {
            respondWithLayout.visibility = View.VISIBLE
        }
        editLayout.visibility = View.VISIBLE
        commentEditText.visibility = View.GONE
        addComment.visibility = View.VISIBLE
        commentFooter.visibility = View.GONE
        openSettings()
    }


    /**
     * Applies a page that was fetched or pushed after the one on screen. It returns false when no
     * saved page is bound, while the comment editor is open, or on an exception, which is shown as
     * a toast. A result without an id counts as a failure: the view moves to the next page, else
     * the previous one, else clears, and both the host and the user are told.
     */
    private fun applyUpdatedObservation(updatedObs: Page): Boolean {
        return try {
            if (observation.id == null) return false
            if (updatedObs.id == null) {
                if (nextObservation != null) {
                    notifyPageSelected()
                } else if (previousObservation != null) {
                    showPreviousObservation()
                } else {
                    resetSelection()
                }
                listener?.onObservationFailed(updatedObs)
                AppUtils.showLongMessage(
                    fragContext,
                    fragContext.resources.getString(R.string.observation_error)
                )
            } else {
                if (canComment) return false
                // These two fields are kept from the page on screen before it is replaced.
                updatedObs.firstChildName = observation.firstChildName
                updatedObs.isSelected = observation.isSelected
                bindObservation(updatedObs)
                // Restores the scroll position; after a comment this is the bottom, because
                // submitComment set scrollOffset to 99999.
                scrollView.scrollTo(0, scrollOffset)
            }
            true
        } catch (exception: Exception) {
            AppUtils.showLongMessage(fragContext, exception.localizedMessage ?: exception.message ?: exception.toString())
            false
        }
    }

    /**
     * Closes the confirmation and rebinds the whole page, which also restores the quick-action
     * button handlers that showChangeStatusDialog may have replaced.
     */
    private fun hideConfirmView(){
        confirmChangeStatusView.visibility = View.GONE
        bindObservations(observation, nextObservation, previousObservation)
    }
    /**
     * Refetches the page under the refreshing title. A page result goes through
     * applyUpdatedObservation; a null result only redraws the comment list. refreshView's spinner
     * is cleared straight after runWithLoading returns.
     */
    private fun refreshComments() {
        fragmentViewModel.runWithLoading(
            fragContext.resources.getString(R.string.refreshing),

            observation.id?:0,
            ""
        ) {
            if(it !=null){
                applyUpdatedObservation(it)
            }else{
                commentAdapter.notifyDataSetChanged()
            }
        }
        refreshView.isRefreshing = false
    }
    private fun showConfirmView(){
        confirmChangeStatusView.visibility = View.VISIBLE
    }

    /**
     * Clears didFinishEditing so onResume does not reload a second time, then fetches and saves
     * the page and binds the result directly, skipping the editor check in
     * applyUpdatedObservation. Does nothing when the page has no id.
     */
    private fun reloadObservation() {
        layoutConfig.didFinishEditing = false
        val id = observation.id ?: return
        fragmentViewModel.fetchPageAndSave(id, "") { result ->
            bindObservation(result)
        }

    }

    /**
     * Posts the quick action as a status object holding to (pendingStatus) and from (the current
     * status). The local page gets the new status and updatedAt before postEdits is called.
     */
    private fun confirmStatusChange() {
        confirmChangeStatusView.visibility = View.GONE
        var statusjson = JSONObject()
        statusjson.put("to", pendingStatus)
        statusjson.put("from", observation.status)
        val postJson = JSONObject()
        postJson.put("status", statusjson)
        observation.status = pendingStatus
        observation.updatedAt = DateUtils.now()
        commentService.postEdits(observation, postJson)
    }

    /**
     * Sends the typed text, closes the editor, and sets scrollOffset to 99999 so the next rebind
     * lands at the bottom of the page. It then runs runWithLoading with the saving title and an
     * empty callback.
     */
    private fun submitComment() {
        commentService.addComment(observation, commentEditText.text.toString())
        resetCommentInput()
        scrollOffset = 99999
        fragmentViewModel.runWithLoading(
            fragContext.resources.getString(R.string.saving_comment),
            observation.id?:0,
            "",
            {}
        )
    }

    /**
     * Reuses the quick-action confirmation for footerDelete. The title and confirm text become the
     * generic change-status string, the subtitle comes from the third status of this page type,
     * and both buttons are rebound to changeStatus and hideConfirmView. pageDetailsList needs an
     * entry for the type with at least three statuses, or first or the index throws.
     */
    private fun showChangeStatusDialog(){
        confirmChangeStatusView.visibility = View.VISIBLE
        changeStatusTitle.text = fragContext.resources.getString(R.string.part_change_status)
        var details:List<Status>
        var pageId = observation.type ?: 1


        val pageDetails = pageDetailsList.first { it.pageId == pageId }
        details = pageDetails.statuses ?: emptyList()
        changeStatusSubtitle.text = details[2].subTitle
        changeStatusConfirm.text = fragContext.resources.getString(R.string.part_change_status)
        changeStatusCancel.text = fragContext.resources.getString(R.string.part_cancel)
        changeStatusCancel.setTextColor(ContextCompat.getColor(fragContext, R.color.red))
        changeStatusConfirm.setOnClickListener { onConfirmChangeClick2(this, it) }
        changeStatusCancel.setOnClickListener { onCancelStatusClick(this, it) }
    }


    /**
     * Rebuilds the document rows from the given media, keeping only items whose type contains
     * DOCUMENT in any letter case. The caller's list is sorted in place first. An item whose local
     * file already exists is switched to type document so its row offers to open it. Each row is
     * tagged with its media id for onDocumentClick.
     */
    private fun setDocumentList(documentList: MutableList<Media>) {
        try {
            debugLog += "SetDocumentList Called - List Size: " + documentList.size + "\n\n"

            observationDocumentsList.removeAllViews()

            debugLog += "All Views Removed\n\n"

            documents = ArrayList<Media>()

            if (documentList.size > 1) {
                documentList.sortWith(CaseInsensitiveMediaNameComparator())
            }

            debugLog += "List Sorted\n\n"

            for (document in documentList) {
                debugLog += "Media Type: " + document.type + "\n\n"

                if (document.type!!.uppercase(Locale.ROOT).contains("DOCUMENT")) {
                    debugLog += "Document Found: " + document.document + "\n\n"

                    val v = (fragContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.document_item, observationDocumentsList, false)
                    v.setTag(document.id)

                    val dTitle = v.findViewById<TextView>(R.id.tvDocument)
                    val dType = v.findViewById<TextView>(R.id.tvDocumentType)
                    val img = v.findViewById<ImageView>(R.id.ivDocumentView)

                    dTitle.text = document.title
                    img.setImageResource(R.drawable.document_icon)

                    debugLog += "View Created\n\n"

                    // Backslashes are stripped before the path is mapped to a local file, the same
                    // way onDocumentClick does, so both resolve the same file.
                    val imageFilePath = document.document!!.replace("\\", "")
                    val localPath: String = commentService.buildDocumentFile(imageFilePath)
                    val file = File(localPath)

                    if (file.exists()) {
                        document.type = "document"
                    }

                    // Types outside these four leave the row's subtitle untouched.
                    when (document.type) {
                        "loadingDocument" -> {
                            dType.text = resources.getString(R.string.downloading_document)
                        }

                        "failedDocument" -> {
                            dType.text = resources.getString(R.string.failed_to_download)
                        }

                        "remoteDocument" -> {
                            dType.text = ""
                        }

                        "document" -> {
                            dType.text = resources.getString(R.string.tap_to_open_document)
                        }
                    }

                    debugLog += "Adding " + document.type + ": " + document.document + "\n"

                    documents.add(document)
                    observationDocumentsList.addView(v)

                    debugLog += "View Added\n\n"

                    v.setOnClickListener { v: View ->
                        onDocumentClick(this, v)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure stops the remaining rows; only debugLog records it.
            debugLog += "Exception Occurred: " + e.message + "\n\n"
        }
    }

    /**
     * These two listeners, installed by showChangeStatusDialog, take the fragment explicitly but
     * only call its own methods.
     */
    private fun onConfirmChangeClick2(fragment: ObservationViewFragment, v: View) {
        fragment.changeStatus()
    }

    private fun onCancelStatusClick(fragment: ObservationViewFragment, v: View) {
        fragment.hideConfirmView()
    }

    /**
     * Handles a tap on a document row through the media id in its tag. With a network, a remote or
     * failed document is set to loadingDocument in observation.media, moved to the end, and the
     * list is re-sorted and redrawn so the row shows the download; the download to the local path
     * is then requested. Without a network a warning appears. Every other type opens the local
     * file.
     */
    private fun onDocumentClick(fragment: ObservationViewFragment, v: View) {
        val id = v.tag as Int

        // first throws if no item in documents has the tag's id.
        val document = fragment.documents.first({ d: Media -> d.id == id })
        var imageFilePath = document.document
        imageFilePath = imageFilePath!!.replace("\\", "")

        if (document.type == "remoteDocument" || document.type == "failedDocument") {
            if (AppUtils2.isNetworkAvailable()) {
                val mediaList = fragment.observation.media

                val m: Media = mediaList!!.first { d: Media -> d.id == id }
                mediaList.remove(m)

                m.type = "loadingDocument"
                mediaList.add(m)

                if (mediaList.size > 1) {
                    mediaList.sortWith(MediaNameComparator())
                }

                fragment.setDocumentList(mediaList)

                val localPath: String = fragment.commentService.buildDocumentFile(imageFilePath)
                Log.d(fragment.logTag, "DocumentURL: $imageFilePath")
                Log.d(fragment.logTag, "FilePath: $localPath")
                Log.d(fragment.logTag, "ID: $id")
                fragment.requestDocumentDownload(imageFilePath, localPath, id)
            } else {
                AppUtils.showLongMessage(
                    fragment.fragContext,
                    fragment.resources.getString(R.string.load_document_warning)
                )
            }
        } else {
            fragment.openDocument(fragment.commentService.buildDocumentFile(imageFilePath))
        }
    }

    /**
     * Creates one row per child id, capped at six while collapsed, so nine ids show six rows.
     * Name, label and thumbnail come from the cached summary only when its childId matches;
     * otherwise the row stays blank. Labels are blanked for users whose staffListEtag is empty. An
     * expired thumbnail is refetched through sessionLazy with a callback bound to the row's image.
     */
    private fun populateChildren() {
        observationChildrenList.removeAllViews()
        var projectedNumberOfChildren = childIds.size

        if (!isChildListExpanded && projectedNumberOfChildren > 6) {
            projectedNumberOfChildren = 6
        }

        for (i in 0 until projectedNumberOfChildren) {
            val id = (childIds[i] as Number).toInt()
            var name: String? = ""
            var thumbnail = ""
            var label = ""

            val childRecord = commentService.fetchSummary(groupId, tapestryId, id)
            if (childRecord.childId == id) {
                val childDetails: JSONObject? = AppUtils.toJsonObject(AppUtils.unescapeQuotes(childRecord.childObject))
                name = childDetails?.getString("firstName") + " " + childDetails?.getString("lastName")

                val user: CurrentUser = layoutConfig.currentUserObject!!
                val noLabel = user.staffListEtag.isNullOrEmpty()

                label = childDetails?.getString("label") ?: ""
                if (noLabel) {
                    label = ""
                }
                thumbnail = childDetails?.getString("thumbnail") ?: ""

                Log.d(logTag, "CHILD - thumbnail: $thumbnail")
            }

            val v = (fragContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.child_overview_item, observationChildrenList, false)

            val img = v.findViewById<ImageView>(R.id.img_child_thumbnail)
            val tName = v.findViewById<TextView>(R.id.tvName)
            val tLabel = v.findViewById<TextView>(R.id.tvLabel)
            tName.text = name
            tLabel.text = label

            val isExpired = AppUtils2.isExpired(thumbnail)
            if (isExpired == true) {
                sessionLazy.loadThumbnail(id, "", ChildThumbnailCallback(img))
            } else {
                loadThumbnail(img, thumbnail)
            }

            observationChildrenList.addView(v)
        }
    }

    /**
     * Filters the ids through commentService and adds rows to assessmentsList only when more than
     * one item remains. parentView is set first because addAssessmentViews adds its rows to it.
     */
    private fun populateAssessments(assessments: List<String>) {
        val filteredAssessments = commentService.getAssessments(assessments)
        if (filteredAssessments.size > 1) {
            parentView = assessmentsList
            addAssessmentViews(filteredAssessments, false)
        }
    }

    /**
     * Every style with a background colour is applied in turn, so the last one wins. With none,
     * resolveAssessmentColor walks the tag's parents and returns 0, fully transparent, if it finds
     * no colour.
     */
    private fun applyAssessmentColors(view: ConstraintLayout, assessmentID: String, itemStyles: List<ItemStyles>) {
        var hasNaturalColor = false
        for (i in itemStyles.indices) {
            val colour = itemStyles[i].view?.backgroundColour
            if (colour != null) {
                var parsedColour: Int
                if (colour.length == 9) {
                    // #RRGGBBAA is reordered to #AARRGGBB for Color.parseColor
                    val prefix = colour.substring(0, 1)
                    val alpha = colour.substring(7, 9)
                    val rgb = colour.substring(1, 7)
                    parsedColour = Color.parseColor(prefix + alpha + rgb)
                } else {
                    parsedColour = Color.parseColor(colour)
                }
                view.setBackgroundColor(parsedColour)
                hasNaturalColor = true
            }
        }
        if (!hasNaturalColor) {
            view.setBackgroundColor(resolveAssessmentColor(assessmentID))
        }
    }

    /**
     * Same as populateAssessments but fills flagsList and marks the rows as a flag list.
     */
    private fun populateFlags(flagArray: List<String>) {
        val flags = commentService.getFlags(flagArray)
        if (flags.size > 1) {
            parentView = flagsList
            addAssessmentViews(flags, true)
        }
    }

    /**
     * Picks the target status itself: 2 for types 1 and 4; otherwise 103 if allowed, else 5 if
     * allowed, else 2. It posts this the same way confirmStatusChange does. Example: a type 3 page
     * with canChangeStatusTo [5] moves to 5.
     */
    private fun changeStatus() {
        confirmChangeStatusView.setVisibility(View.GONE)

        var update: JSONObject = JSONObject()
        val newStatus: Int
        val isMonitoring: Boolean = (observation.type != null && observation.type == 1)
        val isPlan: Boolean = (observation.type != null && observation.type == 4)

        if (isMonitoring || isPlan) {
            newStatus = 2
        } else {
            if (observation.canChangeStatusTo!!.contains(103)) {
                newStatus = 103
            } else if (observation.canChangeStatusTo!!.contains(5)) {
                newStatus = 5
            } else {
                newStatus = 2
            }
        }

        val innerObject: JSONObject = JSONObject()
        innerObject.put("to", newStatus)
        innerObject.put("from", observation.status)

        update.put("status", innerObject)

        observation.status = newStatus
        observation.updatedAt = DateUtils.now()

        commentService.postEdits(observation, update)
    }

    /**
     * Builds a new CommentListAdapter on each bind. Besides the action callback it gets three
     * lookups run per comment: author icon, author type and author name, each read from the cached
     * user record of the comment's author. When that record is empty, type and name are blanked
     * and the author is passed to markUserReview; the icon lookup only does the latter.
     */
    private fun setupCommentAdapter(comments: List<Comment>) {
        commentAdapter = CommentListAdapter(groupId, observation, comments, { action, comment ->
            handleCommentAction(
                action,
                comment
            )
        }, { v, authorIconView ->
            run {
                val childRecord = commentService.fetchChildInfo(
                    groupId,
                    v.author
                )

                if (childRecord.userObject != "") {
                    val childDetails: JSONObject? = AppUtils.toJsonObject(
                        AppUtils.unescapeQuotes(childRecord.userObject)
                    )
                    val thumbnail = childDetails?.getString("thumbnail") ?: ""

                    v.authorIcon = thumbnail
                    loadThumbnail(authorIconView, v.authorIcon)
                } else {
                    commentService.markUserReview(groupId, v.author)
                }
            }
        }, {v ->

            val childRecord = commentService.fetchChildInfo(groupId, v.author)
            if (childRecord.userObject != "") {
                val childDetails: JSONObject = AppUtils.toJsonObject(
                    AppUtils.unescapeQuotes(childRecord.userObject)
                ) ?: JSONObject()
                if (childDetails.has("type")) {
                    val type = childDetails.getString("type")
                    v.authorType = type
                }
            } else {
                v.authorType = ""
                commentService.markUserReview(groupId, v.author)
            }
        },
            {v ->

                val childRecord = commentService.fetchChildInfo(groupId, v.author)
                if (childRecord.userObject != "") {
                    val childDetails: JSONObject? = AppUtils.toJsonObject(
                        AppUtils.unescapeQuotes(childRecord.userObject)
                    )
                    val name = childDetails?.getString("name") ?: ""

                    v.authorName = name
                } else {
                    v.authorName = ""
                    commentService.markUserReview(groupId, v.author)
                }
            })
        commentRecyclerView.setAdapter(commentAdapter)
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter reports actions as strings. like sends a like for that comment and refreshes
     * under a loading title with NoOpPageHandler; every other action loads the comment's liked-by
     * users and opens the overlay.
     */
    private fun handleCommentAction(action: String, comment: Comment) {
        val isLike = action == "like"

        if (isLike) {
            commentService.likeComment(observation, comment)
            fragmentViewModel.runWithLoading(
                fragContext.resources.getString(R.string.liking_comment),
                observation.id ?: 0,
                "",
                NoOpPageHandler
            )
        } else {
            commentService.loadComments(comment)

            blurredBG.setVisibility(View.VISIBLE)
            userRecyclerView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Closes the liked-by overlay opened by discardComment or handleCommentAction.
     */
    private fun hideOverlay() {
        blurredBG.setVisibility(View.GONE)
        userRecyclerView.setVisibility(View.GONE)
    }

    /**
     * Called after setDocumentList has redrawn the row as loading.
     */
    private fun requestDocumentDownload(s: String, localPath: String, id: Int) {
        commentService.downloadDocument(observation, s, localPath, id)
    }

    /**
     * Builds one row per linked page id. An id with no matching cached page is passed to
     * commentService.loadPage and gets no row, and cached pages of an unlisted type are skipped.
     * linksLayout becomes visible only after at least one row is added; bindObservations hides it
     * before calling.
     */
    @Throws(JSONException::class)
    private fun showLinks(linkedList: List<Number>) {
        linksList.removeAllViews()

        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var hasLinks = false

        for (link in linkedList) {

            val id = link.toInt()

            val response = commentService.fetchObservation(id)

            if (response.observationId == id) {

                val view: View = inflater.inflate(R.layout.thumbnail_item, linksLayout, false)

                view.tag = id

                val imageView: ImageView = view.findViewById(R.id.imageView)
                val titleView: TextView = view.findViewById(R.id.text1)
                val descriptionView: TextView = view.findViewById(R.id.text2)
                val timeView: TextView = view.findViewById(R.id.text3)
                val childView: TextView = view.findViewById(R.id.text4)
                val linkPage = observationUtil.parsePage(response.observationObject)

                // Only observations, reminders, notes and calendar entries are shown as links
                val linkType = linkPage.type
                if (linkType == null || linkType !in listOf(1, 3, 4, 6, 7)) {
                    continue
                }

                // The first media item with a non-empty thumbnail provides the picture; with none,
                // the type's icon is used.
                val images = linkPage.media!!.filter { it.thumbnail!!.length > 0 }
                if (images.isNotEmpty()) {
                    loadThumbnail(imageView, images[0].thumbnail)
                } else {
                    when (linkType) {
                        1 -> imageView.setImageResource(R.drawable.observation)
                        3 -> imageView.setImageResource(R.drawable.reminder)
                        4 -> imageView.setImageResource(R.drawable.note)
                        6 -> imageView.setImageResource(R.drawable.calendar)
                        7 -> imageView.setImageResource(R.drawable.calendar)
                    }
                }
                titleView.text = linkPage.title
                timeView.text = DateUtils.formatTimeAgo(linkPage.date!!)

                val authorInfo = commentService.fetchChildInfo(groupId, linkPage.author!!)
                var childName: String = ""
                // The author's name is used only when the cached user record matches; otherwise
                // checkPinAttempt is called for the author and the name stays empty.
                if (authorInfo.userId == linkPage.author!!) {
                    val parentChildObj = toJsonObject(unescapeQuotes(authorInfo.userObject))
                    try {
                        childName = parentChildObj?.getString("name") ?: ""
                    } catch(e: Exception) {
                        Log.d(logTag, "Exception: ${e.message}")
                    }
                } else {
                    if (linkPage.author != null) {
                        fragmentViewModel.checkPinAttempt(layoutConfig.currentUserId!!, linkPage.author!!, "")
                    }
                }
                childView.text = childName

                // More than one child gives the count followed by the childLabel5 string, none
                // leaves the text empty, and exactly one uses firstChildName or, failing that, the
                // first child's cached summary.
                val numChildren = linkPage.numberOfChildren ?: 0
                if (numChildren > 1) {
                    descriptionView.text = "${numChildren} ${fragContext.resources.getString(R.string.childLabel5)}"
                } else {
                    if (numChildren == 0) {
                    } else {
                        if ((linkPage.firstChildName != null) && (linkPage.firstChildName!!.isNotEmpty())) {
                            descriptionView.text = linkPage.firstChildName
                        } else {
                            val childObj =
                                commentService.fetchSummary(groupId, tapestryId, linkPage.children!![0])
                            // The JSONObject constructor throws JSONException on invalid text,
                            // which this method declares.
                            val jsonChild = JSONObject(childObj.childObject)
                            val name =
                                jsonChild.getString("firstName") + " " + jsonChild.getString("lastName")
                            descriptionView.text = name
                        }
                    }
                }

                // The click reparses the cached page when tapped and opens it only if its id still
                // equals the row tag.
                view.setOnClickListener { targetView ->
                    val parsedPage = commentService.fetchObservation(targetView.tag as Int)
                    val nextPage = observationUtil.parsePage(parsedPage.observationObject)
                    if (nextPage.id == targetView.tag) {
                        listener?.onPageOpened(nextPage)
                    }
                }
                linksList.addView(view)
                hasLinks = true
            } else {
                commentService.loadPage(id)
            }
        }

        if (hasLinks) {
            linksLayout.visibility = View.VISIBLE
        }

    }

    /**
     * Opens NewObservationActivity with this page's type and the page itself as a Serializable
     * extra.
     */
    private fun openObservationEditor() {
        try {
            val intent = Intent(context, NewObservationActivity::class.java)
            intent.putExtra("pageType", observation.type)
            intent.putExtra("observation", observation as Serializable)
            startActivity(intent)
        } catch (ex: UninitializedPropertyAccessException) {
        }
    }

    /**
     * Keeps remote photos, videos and audio, local audio, and local photos or videos whose
     * thumbnail file exists; documents and other types are left out. With an empty media list but
     * a page thumbnail, a single remotePlaceholder item shows the thumbnail and ignores taps.
     * Images load through fragmentViewModel.loadObservationImage with the current page.
     */
    private fun setupMediaAdapter(mediaList: List<Media>) {
        debugLog = ""
        try {

            this.mediaList  = mutableListOf<Media>()

            if (mediaList.size > 0) {

                for (media in mediaList) {
                    if ((media.type == "remotePhoto") || (media.type == "remoteVideo") || (media.type == "remoteAudio")){
                        this.mediaList.add(media)
                        debugLog += "Adding Remote Media: ${media.thumbnail}\n\n"
                    } else if ((media.type == "photo") || (media.type == "video")) {
                        if (File(media.thumbnail!!).exists()) {
                            this.mediaList.add(media)
                            debugLog += "Adding Local Media: ${media.thumbnail}\n\n"
                        }
                    } else if (media.type == "audio") {
                        this.mediaList.add(media)
                    }
                }

            } else {

                if ((observation.thumbnail != null)  && (observation.thumbnail!!.isNotEmpty())) {
                    val media: Media = Media()
                    media.type = "remotePlaceholder"
                    media.thumbnail = observation.thumbnail
                    this.mediaList.add(media)
                }

            }

            debugLog += "Creating Adapter.\n\n"
            adapter = MediaAdapter(
                { media: Media ->
                    if (media.type != "remotePlaceholder") {
                        onMediaClicked(media)
                    }
                },
                { url: String, imageView: ImageView ->
                    fragmentViewModel.loadObservationImage(url, imageView, observation)
                }
            )
            adapter.setMediaList(this.mediaList)

            debugLog  += "Updating RecyclerView.\n\n"
            recyclerView.adapter = adapter

            debugLog  += "Notifying Data Set Changed.\n\n"
            adapter.notifyDataSetChanged()
            debugLog  += "All Done."

        } catch (e: Exception) {
        }
    }

    // Number of parent levels above the given assessment
    private fun countAncestors(assesmentId: String): Int {
        // Follows the cached parent tag chain recursively. For a chain a → b → c with no tag above
        // c, countAncestors(a) is 2.
        val tag = commentService.cache.getTagValue(assesmentId, layoutConfig.temporaryUserIdentifier!!, mode == 3)
        if (tag.isNotEmpty()) {
            return 1 + countAncestors(tag)
        }
        return 0
    }

    /**
     * Rebuilds the like row from observation.likes. A null list is replaced with an empty one so
     * later code can unwrap it. With no likes the liked-by text is hidden and the label has no
     * trailing space.
     */
    private fun updateLikes() {
        likeCount = 0
        likedByMe = false

        if (observation.likes == null ) {
            observation.likes = mutableListOf<Int>()
        }

        if(!observation.likes!!.isNullOrEmpty()) {
            likeCount = observation.likes!!.size
            // The current user counts as a liker when tapestryId (the user) is in the list. For likes [5, 9, 12]
            // with tapestryId 9, this shows "Liked " plus the plural line for 3.
            likedByMe = observation.likes!!.contains(tapestryId)
        }

        likeTextView.text = ""
        likedByTextView.text = ""

        var likeText: String
        if(likeCount > 0) {
            likedByTextView.visibility = View.VISIBLE
            if(likedByMe) {
                likeText = fragContext.getString(R.string.liked) + " "
                likeImageView.setImageResource(R.drawable.ic_like_selected)
                likeTextView.setTextColor(ContextCompat.getColor(fragContext, R.color.emerald))
                likedByTextView.setTextColor(ContextCompat.getColor(fragContext, R.color.emerald))
            } else {
                likeText = fragContext.getString(R.string.like) + " "
                likeImageView.setImageResource(R.drawable.ic_like)
                likeTextView.setTextColor(ContextCompat.getColor(fragContext, R.color.black))
                likedByTextView.setTextColor(ContextCompat.getColor(fragContext, R.color.black))
            }
            val likedByText = " " + fragContext.resources.getQuantityString(R.plurals.likeLine1, likeCount, likeCount)
            likedByTextView.text = likedByText
        } else {
            likedByTextView.visibility = View.GONE
            likeImageView.setImageResource(R.drawable.ic_like)
            likeTextView.setTextColor(ContextCompat.getColor(fragContext, R.color.black))
            likedByTextView.setTextColor(ContextCompat.getColor(fragContext, R.color.black))
            likeText = fragContext.getString(R.string.like)
            likedByTextView.text = ""
        }

        likeTextView.text = likeText
    }

    /**
     * Stores a copy of the page, binds it with the current neighbour fields, then checks every
     * media thumbnail for an expired signed link.
     */
    private fun bindObservation(obs: Page) {

        observation = obs.copy()

        bindObservations(observation, nextObservation, previousObservation)

        // Signed media URLs carry an "Expires=" unix timestamp; reload once one has passed
        if ((observation.media != null) && (!observation.media!!.isEmpty())) {
            for (media in observation.media!!) {
                val tokens = media.thumbnail!!
                if (tokens.indexOf("Expires=") > 0) {
                    // The ten characters after Expires= are read as Unix seconds and compared with
                    // the current time in seconds. Each expired item triggers its own
                    // refreshComments call, and a marker at index 0 is not checked.
                    val time = tokens.substring(
                        tokens.indexOf("Expires=") + 8,
                        tokens.indexOf("Expires=") + 18
                    )
                    if (time.toInt() < (System.currentTimeMillis() / 1000).toInt()) {
                        refreshComments()
                    }
                }
            }
        }
    }


    /**
     * Full redraw of the page. It first clears every view through resetSelection. Then, only when
     * the stored user and school match layoutConfig, it fills status, footer actions, navigation,
     * author, type title, date, media, documents, text, likes, children, comments, assessments,
     * links and respond options. When either differs it records the new ids and refetches, so the
     * fetched page comes back through applyUpdatedObservation and renders on that second pass.
     */
    private fun bindObservations(currentObservation: Page, nextObs: Page?, previousObs: Page?) {
        Log.d(logTag,"ObsViewFrag SetView called")
        Log.d("DelayTest","ObservationViewFragment 508")
        MakeUITestsWait.delayTest(500)
        // Like state is refreshed on every bind of a page with a positive id.
        currentObservation.id?.let { obsId ->
            if (obsId > 0) commentService.refreshLikeState(obsId)
        }
        // Switching to another page clears the editor flag; rebinding the same page keeps it so
        // the typed text can be restored further down.
        if (currentObservation.id != boundObservationId) {
            canComment = false
        }
        boundObservationId = currentObservation.id

        try {
            // Must run before the neighbour fields are set, because it nulls both; any exception
            // from it is ignored.
            this.resetSelection()
        }catch (e: Exception){}

        if (currentObservation.id != null) refreshView.visibility = View.VISIBLE

        this.nextObservation = nextObs
        this.previousObservation = previousObs

        Log.d(logTag,"ObservationView - SetView.")

        if (layoutConfig.currentUserId!! == tapestryId && layoutConfig.currentSchoolId!! == groupId) {

            scrollView.visibility = View.VISIBLE
            val titleText = observation.title.orEmpty()
            observationTitle.text = AppUtils2.toHtmlParagraphs(titleText).trim()
            isChildListExpanded = false



            // Any exception below stops the rest of the bind and is only logged, so the later
            // sections keep the cleared state from resetSelection.
            try {
                pageDetailsList = layoutConfig.tapestryPageStatuses?.pageDetailsList.orEmpty()
                mode = observation.type ?: 1
                commentService.setMode(mode)
                if (mode == 3) {
                    // first throws if page type 3 has no entry in pageDetailsList, which ends the
                    // bind through the catch below.
                    flags = pageDetailsList.first { pageDetail -> pageDetail.pageId == mode }.tags.orEmpty()
                }

                var statusList: List<Status?> = emptyList()
                if (pageDetailsList.any { pageDetail -> pageDetail.pageId == mode }) {
                    statusList = pageDetailsList.first { pageDetail -> pageDetail.pageId == mode }.statuses.orEmpty()
                }
                // The last status in the list with the observation's status id wins
                var status: Status? = null
                for (i in statusList.indices) {
                    // A null entry becomes an all-null Status, whose id matches only a null page
                    // status.
                    val statusItem = statusList[i] ?: Status(null, null, null, null, null, null, null, null)
                    if (statusItem.id == observation.status) {
                        status = statusItem
                    }
                }

                menubarStatus.visibility = View.GONE
                observationDateWarning.visibility = View.GONE




                    if (status != null) {

                        // Status 20 shows the pending text, with the consultation wording on type
                        // 1 pages.
                        if (status.id == 20) {
                            observationDateWarning.visibility = View.VISIBLE
                            if (mode == 1)
                                observationDateWarning.text =
                                    requireContext().getString(R.string.pending_consultation_text)
                            else
                                observationDateWarning.text =
                                    requireContext().getString(R.string.pending_text)
                        }
                        // Only statuses with shouldDisplay true show the menubar badge, coloured
                        // by namedColour. statusIncomplete changes only the text colour, and any
                        // other name keeps the previous styling.
                        if (status.shouldDisplay!!) {
                            menubarStatus.visibility = View.VISIBLE
                            menubarStatus.text = status.viewName



                            when (status.namedColour) {
                                "statusInJournal" -> {
                                    menubarStatus.setTextColor(
                                        ContextCompat.getColor(
                                            fragContext,
                                            R.color.colorGoogleGreenText
                                        )
                                    )
                                    menubarStatus.setBackgroundResource(R.drawable.green_rounded)
                                }

                                "statusNotInJournal" -> {
                                    menubarStatus.setTextColor(
                                        ContextCompat.getColor(
                                            fragContext,
                                            R.color.colorGoogleBlueText
                                        )
                                    )
                                    menubarStatus.setBackgroundResource(R.drawable.blue_rounded)
                                }

                                "statusStaffOnly" -> {
                                    menubarStatus.setTextColor(
                                        ContextCompat.getColor(
                                            fragContext,
                                            R.color.colorGooglePurpleText
                                        )
                                    )
                                    menubarStatus.setBackgroundResource(R.drawable.purple_rounded)
                                }

                                "statusDeleted" -> {
                                    menubarStatus.setTextColor(
                                        ContextCompat.getColor(
                                            fragContext,
                                            R.color.colorRed
                                        )
                                    )
                                    menubarStatus.setBackgroundResource(R.drawable.red_rounded)
                                }

                                "statusIncomplete" -> {
                                    menubarStatus.setTextColor(
                                        ContextCompat.getColor(
                                            fragContext,
                                            R.color.colorYellow1
                                        )
                                    )
                                }
                            }
                        }

                        // Kotlin binds && tighter than ||, so for type 3 this is (may move to 103
                        // and is not 103) or (may move to 5 and is not 5). Example: status 5 with
                        // canChangeStatusTo [5, 103] still shows delete.
                        val deleteObservation =
                            if (observation.type == 3) {
                                observation.canChangeStatusTo!!.contains(103)
                                        && observation.status != 103 ||
                                        observation.canChangeStatusTo!!.contains(5)
                                        && observation.status != 5
                            } else {
                                observation.canChangeStatusTo!!.contains(2)
                                        && observation.status != 2
                            }

                        // Splitting needs a type 1 page with more than one child that may move to
                        // status 2 and is not already there; the feature check is added below.
                        val splitObservation =
                            observation.canChangeStatusTo!!.contains(2)
                                    && observation.status != 2
                                    && observation.type == 1
                                    && observation.children!!.size > 1


                        // pendingStatus keeps its earlier value when this status has no quick
                        // action.
                        if (status.quickActionToStatus != null) {
                            pendingStatus = status.quickActionToStatus
                        }

                        // The quick action shows only when it has a description and its target is
                        // among the allowed statuses. Its buttons are rebound here because
                        // showChangeStatusDialog may have pointed them at changeStatus.
                        if (!(status.quickActionDescription.isNullOrEmpty()) && observation.canChangeStatusTo!!.contains(
                                status.quickActionToStatus
                            )
                        ) {
                            footerChangeStatus.visibility = View.VISIBLE
                            changeStatusVisible = true
                            changeStatusTitle.text = status.quickActionDescription
                            if (status.quickActionWarning != null) {
                                changeStatusSubtitle.text = status.quickActionWarning
                            } else {
                                changeStatusSubtitle.text = ""
                            }
                            changeStatusConfirm.text = status.quickActionDescription
                            changeStatusCancel.text = fragContext.resources.getString(R.string.CANCEL)
                            changeStatusCancel.setTextColor(
                                ContextCompat.getColor(
                                    fragContext,
                                    R.color.colorSelection2
                                )
                            )
                            footerChangeStatus.text =
                                status.quickActionDescription

                            changeStatusConfirm.setOnClickListener {
                                this.onConfirmChangeClick(it)
                            }
                            changeStatusCancel.setOnClickListener {
                                this.onHideConfirmClick(it)
                            }


                        }

                        if (deleteObservation) {
                            footerDelete.visibility = View.VISIBLE
                        } else {
                            footerDelete.visibility = View.GONE
                        }

                        if (splitObservation && commentService.isSplitObservations()) {
                            footerSplit.visibility = View.VISIBLE
                        } else {
                            footerSplit.visibility = View.GONE
                        }


                    }

                    // Navigation functionality
                    if (nextObservation == null) nextButton.setImageResource(R.drawable.ic_next_disabled) else nextButton.setImageResource(
                        R.drawable.ic_next
                    )
                    // The arrow icons reflect whether neighbours exist; the fields were reassigned
                    // after resetSelection above.
                    if (previousObservation == null) previousButton.setImageResource(R.drawable.ic_back_disabled) else previousButton.setImageResource(
                        R.drawable.ic_back
                    )

                    scrollView.visibility = View.VISIBLE

                    // Toggle main page components
                    isStretched = true

                    // Populate observation data

                    val response: ApiResponse =
                        commentService.fetchChildInfo(groupId, observation.author!!)
                    // The author's name comes from the cached user record when its userId matches;
                    // otherwise checkPinAttempt is called for the author and the name stays blank.
                    val childNameDecoded =
                        if (response.userId == observation.author!!) {
                            val jsonObject = AppUtils.toJsonObject(AppUtils.unescapeQuotes(response.userObject))
                            jsonObject?.getString("name").orEmpty()
                        } else {
                        if (observation.author != null) {
                            fragmentViewModel.checkPinAttempt(
                                layoutConfig.currentUserId!!,
                                observation.author!!,""
                            )
                        }

                        ""
                    }
                    observationAuthor.text = childNameDecoded
                    pageTypeTitle.text = ""
                    // The first page detail for this type gives the type title.
                    for (pageDetail in pageDetailsList) {

                        if (pageDetail.pageId == mode) {
                            pageTypeTitle.text = pageDetail.singularDescription
                            break
                        }
                    }

                    when (mode) {
                        1 -> pageTypeIcon.setImageResource(R.drawable.wide_spot_badge)
                        3 -> {
                            pageTypeIcon.setImageResource(R.drawable.reflection_badge)

                            // Type 3 appends the name of the flag whose id equals
                            // reflectionStatus, giving the singular description, a dash, then that
                            // name. If no flag matches, the exception is swallowed and the plain
                            // title stays.
                            try {
                                for (pageDetail in pageDetailsList) {
                                    if (pageDetail.pageId == mode) {
                                        val tag = pageDetail.singularDescription
                                        val flag: Tag =
                                            flags.first { flag -> flag.id == observation.reflectionStatus }

                                        pageTypeTitle.text = "$tag - ${flag.viewName}"
                                        break
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }

                        4 -> pageTypeIcon.setImageResource(R.drawable.small_say_badge)
                        6 -> pageTypeIcon.setImageResource(R.drawable.small_teacher_badge)
                        7 -> pageTypeIcon.setImageResource(R.drawable.small_teacher_badge)
                    }

                    if (observation.updatedAt == null) {
                        if (observation.date == null) {
                            observationDate.text = ""
                        } else {
                            observationDate.text = DateUtils.formatTimeAgo(observation.date!!)
                        }
                    } else {
                        // An edited page shows its date followed by the edited label and the
                        // update time in brackets, but only when isDateChanged reports the two as
                        // different.
                        if (commentService.isDateChanged(observation.date!!, observation.updatedAt!!)) {
                            // Show the date followed by the edited date in brackets
                            val dateText = DateUtils.formatTimeAgo(observation.date!!)
                            val editedLabel = fragContext.getString(R.string.edited_text)
                            val dateWithEdit =
                                "$dateText ($editedLabel ${DateUtils.formatTimeAgo(observation.updatedAt!!)})"
                            observationDate.text = dateWithEdit
                        } else {
                            observationDate.text = DateUtils.formatTimeAgo(observation.date!!)
                        }
                    }

                    // SetObservation Media
                    try {
                        // The media strip is hidden when there is neither media nor a thumbnail. A
                        // NullPointerException in this block resets media to an empty list and
                        // hides the strip.
                        if (observation.media.isNullOrEmpty() && (observation.thumbnail?.length
                                ?: 0) <= 0
                        ) recyclerView.visibility = View.GONE
                        else {
                            recyclerView.visibility = View.VISIBLE

                            // Set up the RecyclerView
                            debugLog += "Calling SetMediaList\n\n"
                            setupMediaAdapter(observation.media!!)
                            debugLog += "Calling SetDocumentList\n\n"
                            if (!observation.media.isNullOrEmpty()) setDocumentList(
                                observation.media!!
                            )
                        }
                    } catch (e: NullPointerException) {
                        debugLog += "Calling SetDocumentList Error: " + e.message + "\n\n"
                        observation.media = ArrayList<Media>()
                        recyclerView.visibility = View.GONE
                    }

                    // Only an exact empty string hides the note; mode 3 uses the reflection
                    // heading.
                    if (observation.note == "") {
                        observationText.visibility = View.GONE
                        observationTextHeading.visibility = View.GONE
                    } else {
                        observationText.visibility = View.VISIBLE
                        observationTextHeading.visibility = View.VISIBLE
                        observationText.setText(observation.note!!)
                        if (mode == 3)
                            observationTextHeading.text =
                                requireContext().getString(R.string.reflection_note_heading)
                        else
                            observationTextHeading.text =
                                requireContext().getString(R.string.observation_text_text)
                    }


                    if (observation.additionalInformation == "") {
                        observationAddtionalInformation.visibility = View.GONE
                        observationAddtionalInformationHeading.visibility = View.GONE
                    } else {
                        observationAddtionalInformation.visibility = View.VISIBLE
                        observationAddtionalInformationHeading.visibility = View.VISIBLE
                        observationAddtionalInformation.setText(observation.additionalInformation!!)
                        if (mode == 3)
                            observationAddtionalInformationHeading.text =
                                requireContext().getString(R.string.what_do_you_think_of_those_statements)
                        else
                            observationAddtionalInformationHeading.text =
                                requireContext().getString(R.string.additiona_info_text)
                    }

                    assessmentsList.removeAllViews()
                    flagsList.removeAllViews()


                    updateLikes()

                    // Set the children header

                    var noChildren = observation.numberOfChildren ?: 0

                    // The header uses the number_of_children plural, or the no-children text for a
                    // count of 0. A failure loading the plural only logs and keeps the default
                    // header.
                    var childText: String = fragContext.getResources().getString(R.string.children_header_text)

                    try {
                        if (noChildren == 0) {
                            childText = fragContext.getResources().getString(R.string.you_have_not_added_any_children_text)
                        } else {
                            childText = fragContext.getResources()
                            .getQuantityString(R.plurals.number_of_children, noChildren, noChildren)
                        }
                    }catch(e: Exception){
                        Log.e(logTag,"noChildren: $noChildren")
                    }


                    // If there are more children than the 6 children in the list calculate how many more
                    if (observation.children!!.size > 6) {
                            // The extra count subtracts six from numberOfChildren. For 10
                            // children: the plural text for 10, then the more_children text for 4.
                            noChildren -= 6
                            childText = "$childText ${
                                fragContext.getResources()
                                    .getQuantityString(R.plurals.more_children, noChildren, noChildren)
                            }"
                    }
                    childHeaderText.text = childText


                    // Only an explicit false hides the like views; null leaves them shown.
                    if (observation.canLike == false) {
                        likeImageView.visibility = View.GONE
                        likeTextView.visibility = View.GONE
                        likedByTextView.visibility = View.GONE
                    } else {
                        likeImageView.visibility = View.VISIBLE
                        likeTextView.visibility = View.VISIBLE
                        likedByTextView.visibility = View.VISIBLE
                    }

                    // This runs after updateLikes and the canLike block, so it decides the final
                    // visibility of the liked-by text.
                    if (observation.canSeeWhoLikes == false) {
                        likedByTextView.visibility = View.GONE
                    } else {
                        likedByTextView.visibility = View.VISIBLE
                    }




                    var addCommentString: CharSequence = ""
                    var addCommentSubTitleString: CharSequence = ""

                    // Titles for the add-comment row come from this page type's details, if there
                    // is an entry.
                    if (pageDetailsList.any { it.pageId == mode }) {
                        addCommentString =
                            pageDetailsList.first { it.pageId == mode }.addCommentTitle.orEmpty()
                        addCommentSubTitleString =
                            pageDetailsList.first { it.pageId == mode }.addCommentSubTitle.orEmpty()
                    }


                    // The page's own canComment flag, not the fragment's editor flag, decides
                    // whether the add-comment row shows. The subtitle appears only when the page
                    // details supply one.
                    if (observation.canComment!!) {
                        addComment.visibility = View.VISIBLE

                        if (addCommentString.isNotEmpty())
                            addComment.text = addCommentString

                        if (addCommentSubTitleString.isNotEmpty()) {
                            addCommentSubtitle.visibility = View.VISIBLE
                            addCommentSubtitle.text = addCommentSubTitleString
                        }

                    } else {
                        addComment.visibility = View.GONE
                        addCommentSubtitle.visibility = View.GONE
                    }

                    val currentUser = layoutConfig.currentUserObject
                    // Respond options need a user who may add pages with some status. The page's
                    // first respond option is shown; type 1 pages without options get the default
                    // comment texts.
                    if (!(currentUser?.canAddObservationWithStatus.isNullOrEmpty())) {
                        if (!observation.canRespondWithList.isNullOrEmpty()) {
                            canRespondWith.visibility = View.VISIBLE
                            canRespondWithDescription.visibility = View.VISIBLE
                            canRespondWith.text = observation.canRespondWithList!![0].title
                            canRespondWithDescription.text =
                                observation.canRespondWithList!![0].description
                        } else if (mode == 1) {
                            canRespondWith.visibility = View.VISIBLE
                            canRespondWithDescription.visibility = View.VISIBLE
                            canRespondWith.text = requireContext().getText(R.string.comment_title_text)
                            canRespondWithDescription.text = requireContext().getText(R.string.comment_sub_text)
                        }
                    }

                    if (observation.canEdit!!) {
                        footerEdit.visibility = View.VISIBLE
                    } else {
                        footerEdit.visibility = View.GONE
                    }


                    // Hide the edit button for trashed observations unless they can be restored.
                    if (mode == 1 || mode == 4) {
                        // The status numbers checked depend on the type: 2 for types 1 and 4, and
                        // 5 or 103 for type 3.
                        if (observation.status == 2) {
                            if (observation.canRestoreFromDeletion != true) footerEdit.visibility =
                                View.GONE
                        }
                    } else if (mode == 3) {
                        if (observation.status == 5 || observation.status == 103) {
                            if (observation.canRestoreFromDeletion != true) footerEdit.visibility =
                                View.GONE
                        }
                    }

                    // Assessment ids are split by root into rubric items and flags, and each list
                    // draws only when it ends up with more than one item.
                    if (observation.assessments!!.isNotEmpty()) {

                        var rubricList = commentService.filterAssessmentsByRoot(observation.assessments!!,"ASSESSMENTS")
                        val flagList = commentService.filterAssessmentsByRoot(observation.assessments!!,"FLAGS")
                        populateAssessments(rubricList)
                        populateFlags(flagList)

                    }

                // Add child list
                childIds = ArrayList()
                // Only children with a matching cached summary are kept, so populateChildren and
                // closeObservation count only these.
                for (i in observation.children!!.indices) {
                    val chidId = observation.children!![i]

                    val response =
                        commentService.fetchSummary(groupId, tapestryId, chidId)

                    val childNameDecoded =
                        if (response.childId == chidId) {
                            chidId
                        } else {
                            null
                        }

                    if (childNameDecoded != null) childIds.add(chidId)

                }
                // Sort childIds so that the smallest ID appears first
                childIds.sort() // sorts in ascending order
                populateChildren()


                    // Links

                    linksLayout.visibility = View.GONE
                    // Links are built only when the page has some; showLinks makes linksLayout
                    // visible again if it adds a row.
                    if (!(observation.links.isNullOrEmpty())) {
                        showLinks(observation.links!!)
                    }

                    respondWithLayout.visibility = View.GONE
                    val user = layoutConfig.currentUserObject
                    if (user != null) {
                        if (user.canCreatePageLinks == true) {
                            if (observation.type == 1) {
                                respondWithLayout.visibility = View.VISIBLE
                            }
                        }
                    }


                    // Set up Comments
                    setupCommentAdapter(observation.comments!!)
                    // When this bind keeps an open editor, ensureObservationLoaded clears the
                    // field, so the text is saved first and written back.
                    if (canComment) {
                        val comment = commentEditText.text.toString()
                        ensureObservationLoaded()
                        commentEditText.setText(comment)
                    }



                        // Reattached on every bind; the previous helper is detached inside
                        // setupSwipeTouch.
                        setupSwipeTouch()







            } catch (e: Exception) {
                Log.d(logTag, "Exception: " + e.message)
            }

        } else {

            // The user or school has changed, so reload the observation.

            tapestryId = layoutConfig.currentUserId!!
            // Records the new user and school so the fetched page passes the check on the next
            // bind. Without a network nothing is fetched and only the spinner stops.
            groupId = layoutConfig.currentSchoolId!!
            try {
                if (AppUtils2.isNetworkAvailable()) {

                    // A page with an id goes through applyUpdatedObservation, which rebinds it;
                    // one without an id is reported to the host and the user.
                    fragmentViewModel.fetchPageAndSave(observation.id!!, "") { page ->
                        if (page.id != null) {
                            applyUpdatedObservation(page)
                        } else {
                            listener?.onObservationFailed(page)
                            AppUtils.showLongMessage(
                                fragContext,
                                fragContext.getResources().getString(R.string.error_loading_observation)
                            )
                        }
                    }
                }
                refreshView.isRefreshing = false
            } catch (e: Exception) {
                refreshView.isRefreshing = false
                listener?.onObservationFailed(observation)
                AppUtils.showLongMessage(
                    fragContext,
                    fragContext.getResources().getString(R.string.error_loading_observation)
                )
            }

        }
        // Runs after both branches, so every bind ends scrolled to scrollOffset.
        scrollView.scrollTo(0, scrollOffset)
    }


    /**
     * Builds one view per field in tree. Styles are matched when their id is a substring of the
     * field's style string, except for the FLAG: and ASSESSMENTS: roots, which use only the root
     * style. Scale items become plain TextViews added to assessmentsParent, the inner layout of
     * the most recently built row; other items inflate assessment_list_item into parentView. A
     * failure skips that item and logs its name.
     */
    private fun addAssessmentViews(tree: List<FormField>, isFlagList: Boolean) {
        val app = requireActivity().applicationContext as App
        styles = app.getStyleList(layoutConfig.temporaryUserIdentifier!!)
        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in tree.indices) {
            try {
                val iInf = tree[i]
                var itemStyles: MutableList<ItemStyles> = ArrayList()

                for (category in styles) {
                    if (iInf.style.orEmpty().contains(category.id)) {
                        itemStyles.add(category)
                    }
                }
                if (iInf.id == "FLAG:" || iInf.id == "ASSESSMENTS:") {
                    itemStyles = ArrayList()
                    for (category in styles) {
                        if (category.id == "root") {
                            itemStyles.add(category)
                        }
                    }
                }
                if (iInf.style.orEmpty().contains("scale")) {
                    val row1 = TextView(context)
                    // About 140 dp using the truncated density, for example 280 px at density 2.
                    row1.maxWidth = density * 140
                    row1.text = iInf.name
                    val params1 = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params1.setMargins(density * 5, density * 5, density * 5, density * 5)
                    row1.layoutParams = params1
                    applyStyles(row1, itemStyles)
                    assessmentsParent.addView(row1)
                } else {
                    // Inflates a layout from the XML.
                    val row = inflater.inflate(
                        R.layout.assessment_list_item, parentView, false)
                    val assBack = row.findViewById(R.id.rowL) as ConstraintLayout
                    val assessmentDot = row.findViewById(R.id.dot) as TextView
                    val edit2 = row.findViewById(R.id.assessment) as TextView
                    val description = row.findViewById(R.id.description) as ImageView
                    val divider2 = row.findViewById(R.id.divider2) as View
                    val divider = row.findViewById(R.id.divider) as View
                    val divider4 = row.findViewById(R.id.groupDivider) as View
                    // Evidence flagged
                    if (commentService.isFlagged(iInf.id) && i != 0 && tree[i - 1].id != iInf.id) {
                        divider2.visibility = View.VISIBLE
                    }
                    // Flag lists get a divider after every row except the last.
                    if (i < tree.size - 1 && isFlagList) {
                        divider.visibility = View.VISIBLE
                    }
                    // Draw dividers between groups
                    if (i < tree.size - 1) {
                        // groupDivider appears before a flagged next item with a different id.
                        if (commentService.isFlagged(tree[i + 1].id) && iInf.id != tree[i + 1].id) {
                            divider4.visibility = View.VISIBLE
                        }
                    }
                    val hasDotView: Boolean
                    // Only statement items in non-flag lists keep the dot; all others hide it and
                    // reset the row's margins to zero.
                    if (iInf.style.orEmpty().contains("statement") && !isFlagList) {
                        hasDotView = true
                    } else {
                        hasDotView = false
                        assessmentDot.visibility = View.GONE
                        val cparams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        cparams.setMargins(0, 0, 0, 0)
                        row.layoutParams = cparams
                    }
                    // Description
                    if (iInf.hasDescription == true) {
                        // The field id is kept in the tag so the listener loads that description.
                        // Both callbacks post to the UI thread through the activity and are
                        // dropped when the fragment has no activity.
                        description.tag = iInf.id
                        description.setOnClickListener {
                            if (AppUtils2.isNetworkAvailable()) {
                                listener?.onRetry()
                                descriptionShowing = true
                                descriptionView.visibility = View.VISIBLE
                                descriptionTitle.text = ""
                                descriptionBody.text = ""
                                val assDescId = it.tag as String
                                commentStore.loadAssessmentDescription(assDescId, { title, body ->
                                    activity?.runOnUiThread {
                                        descriptionTitle.text = title
                                        descriptionBody.text = AppUtils2.toHtmlParagraphs(body).trim()
                                    }
                                }, { text ->
                                    activity?.runOnUiThread {
                                        if (text != null) AppUtils.showLongMessage(fragContext, text)
                                    }
                                })
                            } else {
                                AppUtils.showLongMessage(fragContext, resources.getString(R.string.bad_connection))
                            }
                        }
                    } else {
                        description.visibility = View.GONE
                    }
                    applyAssessmentColors(assBack, iInf.id, itemStyles)
                    applyStyles(assessmentDot, itemStyles)
                    applyStyles(edit2, itemStyles)
                    // Indent example: three ancestors in a rubric list become 2, 2 × 30 = 60,
                    // minus 55 for the dot = 5, times density 2 = 10 px of left padding. Flag
                    // lists keep the full ancestor count.
                    var indent = countAncestors(iInf.id)
                    // If we have dots, decrease indent to stay at left margin
                    if (!isFlagList) {
                        if (indent != 0) {
                            indent -= 1
                        }
                    }
                    var indentPixels = indent * 30
                    if (hasDotView && indent > 0) {
                        indentPixels -= 55
                        if (indentPixels < 0) {
                            indentPixels = 0
                        }
                    }
                    edit2.setPadding(indentPixels * density, 0, 0, 0)
                    val linka = AppUtils2.toHtmlParagraphs(iInf.name)
                    val fr = linka.trim()
                    edit2.text = fr
                    // Each row built here becomes the container for the scale items that follow
                    // it.
                    assessmentsParent = row.findViewById(R.id.inner) as LinearLayout
                    parentView.addView(row)
                }
            } catch (e: Exception) {
                Log.d(logTag, "Assessment not found: ${tree[i].name}")
            }
        }
    }

    /**
     * Returns the first background colour among the styles named by the assessment's cached tag,
     * in the order of the styles list, converting nine-character colours to #AARRGGBB. If that tag
     * has none, it recurses to the tag's own tag, and it returns 0 when the chain ends. It reads
     * the styles field, so addAssessmentViews must have set it first.
     */
    private fun resolveAssessmentColor(assesmentId: String): Int {
        // Get cached tag for the assessment
        val cached = commentService.cache.getTagValue(assesmentId, layoutConfig.temporaryUserIdentifier!!, mode == 3)
        // No tag found - there is no colour
        if (cached.length == 0) {
            return 0
        } else {
            // Get all styles for the tag
            val tstyles = commentService.cache.getTagDetails(cached, mode == 3).style ?: ArrayList<Any>()
            // Match against global styles list
            val itemStyles: MutableList<ItemStyles> = ArrayList()
            for (style in styles) {
                if (tstyles.contains(style.id)) {
                    itemStyles.add(style)
                }
            }
            // Loop through all those having styles
            for (style in itemStyles) {
                val styles = style.view
                if (styles != null) {
                    // Get the colour
                    val colour: String? = styles.backgroundColour
                    if (colour != null) {
                        // These are stored as #RRGGBBAA
                        // Android needs #AARRGGBB
                        if (colour.length == 9) {
                            val color = colour.substring(0, 1) + colour.substring(7, 9) + colour.substring(1, 7)
                            Log.d(logTag, "BG COLOUR: $color")
                            return Color.parseColor(color)
                        } else {
                            return Color.parseColor(colour)
                        }
                    }
                }
            }
            // No colour on this tag - try the tag it belongs to
            return resolveAssessmentColor(cached)
        }
    }

    /**
     * Reports the waiting flag to the host and shows or hides the warning. While waiting, observer
     * is attached once to the elapsed-seconds LiveData, tied to the fragment's lifecycle, and each
     * tick may reload through onElapsedTimeChanged. Ending the wait detaches it.
     */
    private fun setWaitingState(waitingUpdate: Boolean) {
        listener?.onPageChanged(observation, waitingUpdate)
        if (waitingUpdate) {
            observationWarnings.visibility = View.VISIBLE
            if (!isObserving) {
                currentOffset = 0
                isObserving = true
                dependencyProvider.seconds.observe(this, observer)
            }
        } else {
            observationWarnings.visibility = View.GONE
            dependencyProvider.seconds.removeObserver(observer)
            isObserving = false
        }
    }

    /**
     * Opens the comment editor: sets the editor flag, clears and shows the text field with the
     * save/cancel footer, hides the add-comment and respond rows, asks for the soft keyboard and
     * scrolls to the bottom; 99999 is clamped to the end.
     */
    fun ensureObservationLoaded() {
        canComment = true
        commentEditText.setText("")
        respondWithLayout.visibility = View.GONE
        editLayout.visibility = View.GONE
        commentEditText.visibility = View.VISIBLE
        addComment.visibility = View.GONE
        commentFooter.visibility = View.VISIBLE
        commentEditText.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT)
        scrollView.smoothScrollTo(0, 99999)
    }

    override fun onDetach() {
        super.onDetach()
        // Every listener call uses ?., so callbacks that arrive after detach reach no host.
        listener = null
    }

    /**
     * Public setter for the host. Unlike showStatusOptions it uses the collapse and expand icons,
     * does not call onLoadingChanged and makes the button visible.
     */
    fun setStretched(isStretched: Boolean) {
        this.isStretched = isStretched
        if (isStretched) {
            stretchButton.setImageResource(R.drawable.collapse_vertical)
        } else {
            stretchButton.setImageResource(R.drawable.expand_vertical)
        }
        stretchButton.visibility = View.VISIBLE
    }

    /**
     * Hides the page and records the current user and school; if either changes before resume, the
     * next bind sees the mismatch and refetches.
     */
    override fun onPause() {
        scrollView.visibility = View.GONE
        tapestryId = layoutConfig.currentUserId!!
        groupId = layoutConfig.currentSchoolId!!
        super.onPause()
    }

    /**
     * The image-edit request flag is only cleared here. After an edit elsewhere (didFinishEditing)
     * the page is reloaded and the waiting state starts the timed retries; otherwise the current
     * page is rebound, which also shows again the view hidden in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (layoutConfig.imageEditRequested) {
            layoutConfig.imageEditRequested = false
        }
        if (layoutConfig.didFinishEditing) {
            reloadObservation()
            setWaitingState(true)
        } else {
            bindObservation(observation)
        }
    }

    /**
     * Closes one layer per back press, in this order: description overlay, comment editor, status
     * confirmation, stretched layout. Only when none of them is open does the host get onDismiss2.
     */
    fun handleBack() {
        if (descriptionShowing) {
            descriptionShowing = false
            descriptionView.visibility = View.GONE
            listener?.onRetry()
        } else {
            if (canComment) {
                resetCommentInput()
            } else {
                if (confirmChangeStatusView.visibility == View.VISIBLE) {
                    confirmChangeStatusView.visibility = View.GONE
                } else {
                    if (isStretched) {
                        showStatusOptions()
                    } else {
                        listener?.onDismiss2()
                    }
                }
            }
        }
    }

    /**
     * Clears every bound view and the neighbour, media and document fields. The comment views are
     * reset only while the editor is closed, so an open editor survives.
     */
    fun resetSelection() {
        debugLog = ""
        scrollView.visibility = View.GONE
        menubarStatus.visibility = View.GONE
        footerDelete.visibility = View.GONE
        footerSplit.visibility = View.GONE
        footerChangeStatus.visibility = View.GONE
        changeStatusVisible = false
        confirmChangeStatusView.visibility = View.GONE
        observationWarnings.visibility = View.GONE
        observationTitle.text = ""
        observationAuthor.text = ""
        observationDate.text = ""
        recyclerView.visibility = View.GONE
        observationText.visibility = View.GONE
        observationTextHeading.visibility = View.GONE
        observationAddtionalInformation.visibility = View.GONE
        observationAddtionalInformationHeading.visibility = View.GONE
        likeTextView.text = ""
        childHeaderText.text = ""
        observationChildrenList.removeAllViews()
        assessmentsList.removeAllViews()
        flagsList.removeAllViews()
        blurredBG.visibility = View.GONE
        userRecyclerView.visibility = View.GONE
        nextButton.setImageResource(R.drawable.next_arrow_inactive)
        previousButton.setImageResource(R.drawable.previous_arrow_inactive)
        nextObservation = null
        previousObservation = null
        mediaList = ArrayList()
        documents = ArrayList()
        observationDocumentsList.removeAllViews()
        if (!canComment) {
            addComment.visibility = View.GONE
            addCommentSubtitle.visibility = View.GONE
            resetCommentInput()
            canRespondWith.visibility = View.GONE
            canRespondWithDescription.visibility = View.GONE
        }
        descriptionShowing = false
        descriptionView.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement ObservationListener makes attaching fail with a
        // RuntimeException.
        if (context is ObservationListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // Created on each attach; used by the documentsLive observer registered in onCreate, which
        // runs after onAttach.
        reviewManager = ReviewManagerFactory.create(context)
    }

    fun getInteractive(): Boolean {
        return interactive
    }

    /**
     * Public entry point for showing a page. The neighbours must be set before bindObservation
     * because bindObservations reads them from the fields. It scrolls to the top, binds, then
     * reports the page id to fragmentViewModel.
     */
    fun showObservation(
        page: Page,
        nextObservation: Page?,
        previousObservation: Page?,
    ) {
        fetchStarted = false

        this.nextObservation = nextObservation
        this.previousObservation = previousObservation
        scrollView.scrollTo(0, 0)
        bindObservation(page)
        observation.id?.also { id -> fragmentViewModel.onObservationShown(id) }
    }

    /**
     * Updates only the next field and arrow, without rebinding, using the active-arrow drawable
     * instead of the ic_next icon a bind sets.
     */
    fun setNextObservation(nextObservation: Page) {
        this.nextObservation = nextObservation
        nextButton.setImageResource(R.drawable.next_arrow_active)
    }

    /**
     * Sets up the context and ids, then registers LiveData observers on the fragment's own
     * lifecycle. They first deliver once the fragment is started, after onCreateView has bound the
     * views. observer is created last, but still before any delivery can reach setWaitingState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragContext = requireActivity().applicationContext
        tapestryId = layoutConfig.currentUserId!!
        groupId = layoutConfig.currentSchoolId!!
        observationUtil = PageResponseParser()
        pageDetailsList = layoutConfig.tapestryPageStatuses?.pageDetailsList ?: listOf()

        // Pushed pages go through applyUpdatedObservation, so they are dropped while the editor is
        // open; a null value throws.
        commentService.assessmentsLive.observe(this, Observer { page ->
                applyUpdatedObservation(page!!)
            }
        )

        commentService.flagsLive.observe(this, Observer {
                // A flags update rebinds the page already held rather than a new one.
                applyUpdatedObservation(observation)
            }
        )

        // The lambda parameter named canComment shadows the field; its value is the waiting flag
        // passed to setWaitingState.
        commentService.likeStateLive.observe(this, Observer { canComment ->
            setWaitingState(canComment!!)
        })

        // Each liked-by list replaces the adapter on userRecyclerView, with onUserClicked and
        // onUserAction as its callbacks.
        commentService.commentsLive.observe(this, Observer { users ->
            userRecyclerView.adapter = UserAdapter(users!!, ::onUserClicked, ::onUserAction)
        })

        // A true value asks the Play in-app review API for a ReviewInfo and launches the flow with
        // it; a failed request is only logged.
        commentService.documentsLive.observe(this, Observer { requestReview ->
            if(requestReview!!) {
                val request = reviewManager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo)
                        // Nothing to do once the review flow has finished
                        flow.addOnCompleteListener { }
                    } else {
                        val exception = task.exception
                        Log.d("OVF", "ReviewManager Exception: ${exception?.message}")
                    }
                }
            }
        })

        // Non-empty messages are toasted through App.instance, so they do not depend on this
        // fragment's context.
        commentService.reviewsLive.observe(this, Observer { message ->
            Log.d(logTag, message ?: "")
            if(message?.isNotEmpty() == true) {
                AppUtils.showLongMessage(App.instance, message)
            }
        })

        // A null loading value counts as busy.
        fragmentViewModel.loadingLiveData().observe(this, Observer { loading ->
            resetLoading(loading ?: true)
        })

        // A true value reports currentUserId to the host through onDocumentOpen; false calls
        // onDismiss. A null value throws.
        fragmentViewModel.changeStatusLiveData().observe(this, Observer{ submitted ->
            updatingStatus = submitted!!
            if (updatingStatus) {
                listener?.onDocumentOpen(currentUserId)
            } else {
                listener?.onDismiss()
            }
        })

        fragmentViewModel.userIdLiveData().observe(this, Observer{ newUserId ->
            currentUserId = newUserId!!
        })

        observer = Observer<Long> {id -> onElapsedTimeChanged(id)
        }
    }


    /**
     * Last value from changeStatusLiveData. Property initializers run during construction, so it
     * is set before onCreate despite its place in the class.
     */
    private var updatingStatus = false

    /**
     * Inflates the layout and binds every lateinit view used elsewhere. Some wiring to note:
     * footerDelete runs onChangeStatusClick, addComment runs onReloadClicked, footerSplit runs
     * onReloadClick, likedByTextView runs onEditClick and childHeaderText runs onCloseClick.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_observation_view, container, false)
        density = resources.displayMetrics.density.toInt()

        refreshView = view.findViewById(R.id.refreshView)
        scrollView = view.findViewById(R.id.scrollView)
        previousButton = view.findViewById(R.id.previousButton)
        pageTypeIcon = view.findViewById(R.id.pageTypeIcon)
        pageTypeTitle = view.findViewById(R.id.pageTypeTitle)
        menubarStatus = view.findViewById(R.id.menubarStatus)
        stretchButton = view.findViewById(R.id.stretchButton)
        nextButton = view.findViewById(R.id.nextButton)
        observationTitle = view.findViewById(R.id.observationTitle)
        observationAuthor = view.findViewById(R.id.observationAuthor)
        observationDate = view.findViewById(R.id.observationDate)
        observationDateWarning = view.findViewById(R.id.observationDateWarning)
        observationWarnings = view.findViewById(R.id.observationWarnings)
        recyclerView = view.findViewById(R.id.recyclerView)
        observationDocumentsList = view.findViewById(R.id.observationDocumentsList)
        observationTextHeading = view.findViewById(R.id.observationTextHeading)
        observationText = view.findViewById(R.id.observationText)
        observationAddtionalInformationHeading = view.findViewById(R.id.observationAddtionalInformationHeading)
        observationAddtionalInformation = view.findViewById(R.id.observationAddtionalInformation)
        childHeaderText = view.findViewById(R.id.childHeaderText)
        observationChildrenList = view.findViewById(R.id.observationChildrenList)
        assessmentsList = view.findViewById(R.id.assessmentsList)
        flagsList = view.findViewById(R.id.flagsList)
        linksLayout = view.findViewById(R.id.linksLayout)
        linksList = view.findViewById(R.id.linksList)
        likeImageView = view.findViewById(R.id.likeImageView)
        likeTextView = view.findViewById(R.id.likeTextView)
        likedByTextView = view.findViewById(R.id.likedByTextView)
        commentRecyclerView = view.findViewById(R.id.commentRecyclerView)
        addComment = view.findViewById(R.id.addComment)
        addCommentSubtitle = view.findViewById(R.id.addCommentSubtitle)
        commentEditText = view.findViewById(R.id.commentEditText)
        commentFooter = view.findViewById(R.id.commentFooter)
        footerCancelComment = view.findViewById(R.id.footerCancelComment)
        footerSaveComment = view.findViewById(R.id.footerSaveComment)
        respondWithLayout = view.findViewById(R.id.respondWithLayout)
        canRespondWith = view.findViewById(R.id.canRespondWith)
        canRespondWithDescription = view.findViewById(R.id.canRespondWithDescription)
        editLayout = view.findViewById(R.id.editLayout)
        footerEdit = view.findViewById(R.id.footerEdit)
        footerChangeStatus = view.findViewById(R.id.footerChangeStatus)
        footerSplit = view.findViewById(R.id.footerSplit)
        footerDelete = view.findViewById(R.id.footerDelete)
        blurredBG = view.findViewById(R.id.blurredBG)
        userRecyclerView = view.findViewById(R.id.userRecyclerView)
        confirmChangeStatusView = view.findViewById(R.id.confirmChangeStatusView)
        changeStatusTitle = view.findViewById(R.id.changeStatusTitle)
        changeStatusSubtitle = view.findViewById(R.id.changeStatusSubtitle)
        changeStatusConfirm = view.findViewById(R.id.changeStatusConfirm)
        changeStatusCancel = view.findViewById(R.id.changeStatusCancel)
        descriptionView = view.findViewById(R.id.descriptionView)
        descriptionTitle = view.findViewById(R.id.descriptionTitle)
        descriptionBody = view.findViewById(R.id.descriptionBody)

        previousButton.setOnClickListener(::onPreviousClick)
        nextButton.setOnClickListener(::onNextClick)
        stretchButton.setOnClickListener(::onStatusOptionsClick)
        childHeaderText.setOnClickListener(::onCloseClick)
        likeImageView.setOnClickListener(::onCommentClick)
        likeTextView.setOnClickListener(::onRespondClick)
        likedByTextView.setOnClickListener(::onEditClick)
        addComment.setOnClickListener(::onReloadClicked)
        footerSaveComment.setOnClickListener(::onAddCommentClick)
        footerCancelComment.setOnClickListener(::onCancelCommentClick)
        respondWithLayout.setOnClickListener(::onNewObservationClick)
        canRespondWith.setOnClickListener(::onNewObservationClicked)
        footerEdit.setOnClickListener(::onRefreshClick2)
        footerChangeStatus.setOnClickListener(::onShowConfirmClick)
        footerSplit.setOnClickListener(::onReloadClick)
        footerDelete.setOnClickListener(::onChangeStatusClick)
        blurredBG.setOnClickListener(::onDetailsClick)
        descriptionView.setOnClickListener(::onNoOpClick)
        refreshView.setOnRefreshListener { onRefreshCommentsRequested() }
        return view
    }

    /**
     * For hosts that show the page at a fixed size.
     */
    fun hideStretchButton() {
        stretchButton.visibility = View.GONE
    }

    /**
     * Tapping someone in the liked-by list closes the list.
     */
    private fun onUserClicked(user: Any?) {
        hideOverlay()
    }

    /**
     * Loads a picture of the liked-by list.
     */
    private fun onUserAction(thumbnail: Any?, view: Any?) {
        // Both arguments are cast, so UserAdapter must pass a String thumbnail and an ImageView.
        loadThumbnail(view as ImageView, thumbnail as String)
    }

    /**
     * Actions are ignored while a fetch with its loading title runs.
     */
    private fun resetLoading(loading: Boolean) {
        isBusy = loading
    }
}
