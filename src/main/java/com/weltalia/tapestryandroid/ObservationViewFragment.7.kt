package com.weltalia.tapestryandroid

import app.ui.adapters.UserAdapter
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.master.SecureFragment
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import app.assessment.AppUtils
import app.assessment.PageResponseParser

/**
 * Shows one observation page with next/previous navigation, comments and an in-app review prompt.
 * The hosting activity must implement ObservationListener.
 */
class ObservationViewFragment : SecureFragment() {
    private var listener: ObservationListener? = null

    private var observation: Page = Page()
    private lateinit var observationAddtionalInformation: TextView
    private lateinit var observationAddtionalInformationHeading: TextView
    private lateinit var observationAuthor: TextView
    private lateinit var observationDate: TextView
    private lateinit var observationText: TextView
    private lateinit var observationTextHeading: TextView
    private lateinit var observationTitle: TextView
    private lateinit var previousButton: ImageView
    private lateinit var nextButton: ImageView
    private lateinit var addComment: TextView
    private lateinit var addCommentSubtitle : TextView
    private lateinit var footerChangeStatus: TextView
    private lateinit var footerDelete: TextView
    private lateinit var footerSplit: TextView
    private lateinit var menubarStatus: TextView
    private lateinit var canRespondWith: TextView
    private lateinit var canRespondWithDescription: TextView
    private lateinit var likeTextView: TextView
    private lateinit var childHeaderText: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var userRecyclerView: RecyclerView
    private lateinit var blurredBG: FrameLayout
    private lateinit var observationChildrenList: LinearLayout
    private lateinit var observationDocumentsList: LinearLayout
    private lateinit var stretchButton : ImageView
    private lateinit var descriptionView : ConstraintLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var flagsList: LinearLayout
    private lateinit var assessmentsList: LinearLayout 
    private lateinit var observationWarnings: TextView
    private lateinit var confirmChangeStatusView: ConstraintLayout
    private lateinit var linearLayout: LinearLayout

    private var mediaList: MutableList<Media> = mutableListOf()
    private var documents: MutableList<Media> = mutableListOf()
    private var childIds: MutableList<Any> = mutableListOf()

    private var previousObservation: Page? = null
    private var nextObservation: Page? = null
    private var fetchStarted: Boolean = false
    private var interactive: Boolean = false
    private lateinit var reviewManager: ReviewManager
    private var descriptionShowing : Boolean = false
    private var pageDetailsList : List<Page> = emptyList()
    private var flags : List<Any> = emptyList()
    private lateinit var contentLayout: ConstraintLayout

    private var canComment: Boolean = false
    private var changeStatusVisible: Boolean = false
    private var debugLog: String = ""
    private lateinit var fragContext: Context
    private var tapestryId: Int = 0
    private var groupId: Int = 0
    private lateinit var observationUtil: PageResponseParser
    private var observer: Observer<Long>? = null

    interface ObservationListener {
        fun onObservationUpdated(page: Page, refresh: Boolean)

        fun onObservationEdit(page: Page)

        fun onMediaSelected(mediaList: List<*>, media: Media, position: Int, isDocument: Boolean)

        fun onObservationDeleted(page: Page)

        fun onDismiss()

        fun onLoadingChanged(loading: Boolean)

        fun onBack()

        fun onDocumentOpen(id: String)

        fun onShowMessage(message: String)

        fun onRefresh()

        fun onObservationSplit(page: Page)
    }

    /**
     * Clears per-page state before the next page is bound. Media and document lists are replaced
     * rather than cleared, so a list already handed out keeps its contents.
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
        // Comment controls and input are left alone while commenting is allowed, so a comment in
        // progress is kept across pages.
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
        if (context is ObservationListener) {
            listener = context
        } else {
            // Attaching to a context that does not implement ObservationListener fails here, so
            // the listener is never null on a successfully attached fragment.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // Created in onAttach, which runs before onCreate, so the manager is ready before the
        // review observer registered there can fire.
        reviewManager = ReviewManagerFactory.create(context)
    }

    fun getInteractive(): Boolean {
        return interactive
    }

    fun showObservation(
        page: Page,
        nextObservation: Page?,
        previousObservation: Page?,
    ) {
        fetchStarted = false

        this.nextObservation = nextObservation
        this.previousObservation = previousObservation
        // Resets the scroll so a new page does not open at the previous page's offset.
        scrollView.scrollTo(0, 0)
        bindObservation(page)
        // Reads the field rather than the page argument, so the id reported is whatever
        // bindObservation left in observation. A null id reports nothing.
        observation.id?.also { id -> fragmentViewModel.onObservationShown(id) }
    }

    fun setNextObservation(nextObservation: Page) {
        this.nextObservation = nextObservation
        // Only this setter and resetSelection change the arrow images. resetSelection sets both
        // arrows to inactive.
        nextButton.setImageResource(R.drawable.next_arrow_active)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the application context, which outlives the activity, for work that is not tied to
        // the screen.
        fragContext = requireActivity().applicationContext
        // Both ids must be set before this fragment is created. A null value throws here.
        tapestryId = layoutConfig.currentUserId!!
        groupId = layoutConfig.currentSchoolId!!
        observationUtil = PageResponseParser()
        // Falls back to an empty list when no page details are configured.
        pageDetailsList = layoutConfig.tapestryPageStatuses?.pageDetailsList ?: listOf()

        commentService.observationLiveData().observe(this, Observer { page ->
                applyObservation(page!!)
            }
        )

        // The emitted value is ignored. Each emission re-applies the page already held in
        // observation.
        commentService.currentObservationLiveData().observe(this, Observer {
                applyObservation(observation)
            }
        )

        commentService.canCommentLiveData().observe(this, Observer { canComment ->
            updateWaiting(canComment!!)
        })

        commentService.usersLiveData().observe(this, Observer { users ->
            userRecyclerView.adapter = UserAdapter(users!!, ::onUserClicked, ::onUserAction)
        })

        commentService.reviewLiveData().observe(this, Observer { requestReview ->
            if(requestReview!!) {
                val request = reviewManager.requestReviewFlow()
                // The review request is asynchronous. A failure is only logged, and the user sees
                // nothing.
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

        commentService.messageLiveData().observe(this, Observer { message ->
            Log.d(fragmentTag, message ?: "")
            // Null or empty messages are logged as an empty string and never shown to the user.
            if(message?.isNotEmpty() == true) {
                AppUtils.showLongMessage(App.getInstance(), message)
            }
        })

        // A null loading value is treated as still loading.
        userData.loadingLiveData().observe(this, Observer { loading ->
            resetLoading(loading ?: true)
        })

        fragmentViewModel.changeStatusLiveData().observe(this, Observer{ submitted ->
            updatingStatus = submitted!!
            // A submitted status opens the document for currentUserId. Anything else dismisses the
            // view.
            if (updatingStatus) {
                listener?.onDocumentOpen(currentUserId)
            } else {
                listener?.onDismiss()
            }
        })

        fragmentViewModel.userIdLiveData().observe(this, Observer{ newUserId ->
            currentUserId = newUserId!!
        })

        // Only created here, not registered. It calls onIdChanged for each id it receives once it
        // is attached to a source.
        observer = Observer<Long> {id -> onIdChanged(id)
        }
    }

}
