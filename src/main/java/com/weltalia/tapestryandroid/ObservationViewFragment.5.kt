package com.weltalia.tapestryandroid

import app.ui.adapters.CommentListAdapter
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.w_2
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.DateUtils
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.PageDetails
import com.weltalia.tapestryandroid.objects.Status
import com.weltalia.tapestryandroid.objects.Tag
import app.master.SecureFragment
import app.model2.ApiResponse
import app.permission.PermissionRequester

/**
 * Shows one page with its status, media, children, likes and comments. It is redrawn only for the
 * user and school it was loaded for.
 */
class ObservationViewFragment : SecureFragment() {

    /**
     * Callbacks to the host. Each call goes through the nullable listener, so none fire while no
     * listener is set.
     */
    interface ObservationListener {
        fun onDismiss()
        fun onDismiss2()
        fun onRetry()
        fun onPageChanged(observation: Page?, moveforward: Boolean)
        fun onPageOpened(observation: Page?)
        fun onPageSelected(observation: Page?)
        fun onTitleChanged(title: String)
        fun onLoadingChanged(loading: Boolean)
        fun onObservationFailed(observation: Page?)
        fun onDocumentOpen(uri: String)
        fun onMediaAttached(mediaList: List<Media>?, media: Media?, position: Int, createComment: Boolean)
    }

    private lateinit var fragContext: Context
    private var listener: ObservationListener? = null

    private var debugLog : String = ""
    private var commentAdapter: CommentListAdapter? = null

    private var nextObservation: Page? = null
    private var previousObservation: Page? = null

    private var observer: w_2<*>? = null
    /**
     * The user and school ids the shown page belongs to. They start at 0, so the first bind always
     * takes the reload branch.
     */
    private var tapestryId = 0
    private var groupId = 0


    /**
     * Applied at the end of every bind.
     */
    private var scrollOffset = 0
    private var mode = 0

    private var observation: Page = Page()
    private var canComment = false

    private lateinit var previousButton : ImageView
    private lateinit var nextButton : ImageView
    private lateinit var menubarStatus : TextView
    private lateinit var observationTitle : TextView
    private lateinit var pageTypeTitle : TextView

    private lateinit var observationAuthor : TextView
    private lateinit var pageTypeIcon : ImageView
    private lateinit var observationDate : TextView
    private lateinit var recyclerView : RecyclerView

    private lateinit var observationTextHeading : TextView
    private lateinit var observationText : TextView

    private lateinit var observationAddtionalInformationHeading : TextView
    private lateinit var observationAddtionalInformation : TextView

    private lateinit var childHeaderText : TextView

    private lateinit var assessmentsList : LinearLayout
    private lateinit var flagsList : LinearLayout

    private var changeStatusVisible = false
    private lateinit var observationDateWarning : TextView
    private lateinit var linksLayout : LinearLayout
    private lateinit var respondWithLayout : ConstraintLayout

    private var isStretched = false

    private lateinit var contentLayout : ConstraintLayout

    private var interactive = false
    private var isChildListExpanded = false

    /**
     * Replaced on every bind, and sorted ascending before the children are drawn.
     */
    private var childIds = mutableListOf<Int>()

    // Comment Layout
    private lateinit var commentEditText : EditText
    private lateinit var addComment : TextView
    private lateinit var addCommentSubtitle : TextView

    private lateinit var userRecyclerView : RecyclerView

    private var flags : List<Tag> = emptyList()


    private lateinit var canRespondWith : TextView
    private lateinit var canRespondWithDescription : TextView


    private lateinit var refreshView : SwipeRefreshLayout
    private lateinit var scrollView : NestedScrollView

    private lateinit var footerChangeStatus : TextView
    private lateinit var footerEdit : TextView

    private lateinit var confirmChangeStatusView : ConstraintLayout
    private lateinit var changeStatusTitle : TextView
    private lateinit var changeStatusSubtitle : TextView
    private lateinit var changeStatusConfirm : TextView
    private lateinit var changeStatusCancel : TextView

    private lateinit var observationWarnings : TextView
    private lateinit var footerSplit : TextView
    private lateinit var footerDelete : TextView
    private lateinit var likeImageView : ImageView
    private lateinit var likeTextView : TextView
    private lateinit var likedByTextView : TextView

    /**
     * The quick action target used by the change-status confirmation.
     */
    private var pendingStatus : Int? = null
    private var pageDetailsList : List<PageDetails> = emptyList()

    private val logTag : String = "ObservationViewFragment"
    private lateinit var descriptionBody : TextView
    private var controller: PermissionRequester? = null

    /**
     * Only the id of currentObservation is read here: it refreshes the like state, resets
     * canComment and shows the refresh view. Every field shown below comes from the observation
     * property.
     */
    private fun bindObservations(currentObservation: Page, nextObs: Page?, previousObs: Page?) {
        Log.d(logTag,"ObsViewFrag SetView called")
        Log.d("DelayTest","ObservationViewFragment 508")
        MakeUITestsWait.delayTest(500)
        currentObservation.id?.let { obsId ->
            if (obsId > 0) getCommentService().refreshLikeState(obsId)
        }
        // Binding a different page drops canComment, so the draft restore further down only runs
        // when the same page is bound again.
        if (currentObservation.id != observation.id) {
            canComment = false
        }

        try {
            this.resetSelection()
        }catch (e: Exception){}

        // A page without an id leaves the refresh view's visibility unchanged.
        if (currentObservation.id != null) refreshView.visibility = View.VISIBLE

        this.nextObservation = nextObs
        this.previousObservation = previousObs

        Log.d(logTag,"ObservationView - SetView.")

        // The page is drawn only when the stored user and school ids match the current ones.
        // Otherwise the else branch stores the new ids and reloads the page.
        if (getLayoutConfig().currentUserId!! == tapestryId && getLayoutConfig().currentSchoolId!! == groupId) {

            scrollView.visibility = View.VISIBLE
            val titleText = observation.title.orEmpty()
            observationTitle.text = AppUtils2.toHtmlParagraphs(titleText).trim()
            isChildListExpanded = false



            // Everything below runs inside this one try, so any exception, including a !! on a
            // null field, skips all the steps after it and is only logged.
            try {
                pageDetailsList = getLayoutConfig().tapestryPageStatuses?.pageDetailsList.orEmpty()
                // A page with no type is handled as mode 1.
                mode = observation.type ?: 1
                getCommentService().setMode(mode)
                if (mode == 3) {
                    // first throws NoSuchElementException when no page detail has pageId 3, which
                    // ends the population through the outer catch. For any other mode, flags keeps
                    // the value from the last mode 3 bind.
                    flags = pageDetailsList.first { pageDetail -> pageDetail.pageId == mode }.tags.orEmpty()
                }

                var statusList: List<Status?> = emptyList()
                // The any check comes before first so that a mode without page details gives an
                // empty status list instead of an exception.
                if (pageDetailsList.any { pageDetail -> pageDetail.pageId == mode }) {
                    statusList = pageDetailsList.first { pageDetail -> pageDetail.pageId == mode }.statuses.orEmpty()
                }
                // The last status in the list with the observation's status id wins
                var status: Status? = null
                for (i in statusList.indices) {
                    val statusItem = statusList[i] ?: Status()
                    if (statusItem.id == observation.status) {
                        status = statusItem
                    }
                }

                menubarStatus.visibility = View.GONE
                observationDateWarning.visibility = View.GONE




                    // Quick action, delete and split are only updated when a status matched. With
                    // no match, those footers keep the visibility from the previous bind.
                    if (status != null) {

                        // Status 20 shows the pending warning. Mode 1 uses the consultation
                        // wording.
                        if (status.id == 20) {
                            observationDateWarning.visibility = View.VISIBLE
                            if (mode == 1)
                                observationDateWarning.text =
                                    requireContext().getString(R.string.pending_consultation_text)
                            else
                                observationDateWarning.text =
                                    requireContext().getString(R.string.pending_text)
                        }
                        if (status.shouldDisplay!!) {
                            menubarStatus.visibility = View.VISIBLE
                            menubarStatus.text = status.viewName



                            // An unknown namedColour leaves the previous colour and background.
                            // statusIncomplete sets only the text colour, so the background stays
                            // as it was.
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

                        // && binds tighter than ||, so for type 3 this reads (103 reachable and
                        // not current) or (5 reachable and not current). For example,
                        // canChangeStatusTo [5] with status 103 gives true.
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

                        // Splitting needs type 1, more than one child and status 2 reachable from
                        // a different current status.
                        val splitObservation =
                            observation.canChangeStatusTo!!.contains(2)
                                    && observation.status != 2
                                    && observation.type == 1
                                    && observation.children!!.size > 1


                        // pendingStatus is only overwritten by a non-null quick action target, so
                        // it can still hold a value set for an earlier page.
                        if (status.quickActionToStatus != null) {
                            pendingStatus = status.quickActionToStatus
                        }

                        // The quick action is offered only when it has a description and its
                        // target status is in canChangeStatusTo.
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
                                this.onFooterClick(it)
                            }
                            changeStatusCancel.setOnClickListener {
                                this.onSaveClick(it)
                            }


                        }

                        if (deleteObservation) {
                            footerDelete.visibility = View.VISIBLE
                        } else {
                            footerDelete.visibility = View.GONE
                        }

                        // The split footer also needs the comment service's split setting to be
                        // on.
                        if (splitObservation && getCommentService().isSplitObservations()) {
                            footerSplit.visibility = View.VISIBLE
                        } else {
                            footerSplit.visibility = View.GONE
                        }


                    }

                    // Navigation functionality
                    if (nextObservation == null) nextButton.setImageResource(R.drawable.ic_next_disabled) else nextButton.setImageResource(
                        R.drawable.ic_next
                    )
                    if (previousObservation == null) previousButton.setImageResource(R.drawable.ic_back_disabled) else previousButton.setImageResource(
                        R.drawable.ic_back
                    )

                    scrollView.visibility = View.VISIBLE

                    // Toggle main page components
                    isStretched = true

                    // Populate observation data

                    val response: ApiResponse =
                        getCommentService().fetchChildInfo(tapestryId, observation.author!!)
                    // The name is only read when the response belongs to the page author. A
                    // missing name key gives an empty author line.
                    val childNameDecoded =
                        if (response.userId == observation.author!!) {
                            val jsonObject = AppUtils.toJsonObject(AppUtils.unescapeQuotes(response.json))
                            jsonObject?.getString("name").orEmpty()
                        } else {
                        if (observation.author != null) {
                            getFragmentViewModel().checkPinAttempt(
                                getLayoutConfig().currentUserId!!,
                                observation.author!!,""
                            )
                        }

                        ""
                    }
                    observationAuthor.text = childNameDecoded
                    pageTypeTitle.text = ""
                    // The first page detail for the mode gives the title. The title stays blank
                    // when none matches.
                    for (pageDetail in pageDetailsList) {

                        if (pageDetail.pageId == mode) {
                            pageTypeTitle.text = pageDetail.singularDescription
                            break
                        }
                    }

                    // Modes not listed here leave the icon from the previous bind.
                    when (mode) {
                        1 -> pageTypeIcon.setImageResource(R.drawable.wide_spot_badge)
                        3 -> {
                            pageTypeIcon.setImageResource(R.drawable.reflection_badge)

                            // This inner try means a reflectionStatus with no matching flag leaves
                            // the plain singular description set by the loop above.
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

                    if (observation.editedDate == null) {
                        if (observation.date == null) {
                            observationDate.text = ""
                        } else {
                            observationDate.text = DateUtils.formatTimeAgo(observation.date!!)
                        }
                    } else {
                        // Needs a non-null date whenever editedDate is set. The result reads
                        // "<date> (<edited label> <edited date>)".
                        if (getCommentService().shouldShowEditedDate(observation.date!!, observation.editedDate!!)) {
                            // Show the date followed by the edited date in brackets
                            val dateText = DateUtils.formatTimeAgo(observation.date!!)
                            val editedLabel = fragContext.getString(R.string.edited_text)
                            val dateWithEdit =
                                "$dateText ($editedLabel ${DateUtils.formatTimeAgo(observation.editedDate!!)})"
                            observationDate.text = dateWithEdit
                        } else {
                            observationDate.text = DateUtils.formatTimeAgo(observation.date!!)
                        }
                    }

                    // SetObservation Media
                    try {
                        // A thumbnail with null media still takes the else branch. media!! then
                        // throws, and the catch swaps in an empty list and hides the list.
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

                    // Only an exactly empty note hides the text and heading. Mode 3 uses the
                    // reflection heading.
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

                    // The lists are cleared before repopulating, so a page without assessments
                    // shows none from the page before.
                    assessmentsList.removeAllViews()
                    flagsList.removeAllViews()


                    updateLikes()

                    // Set the children header

                    var noChildren = observation.numberOfChildren ?: 0

                    var childText: String = fragContext.getResources().getString(R.string.children_header_text)

                    // If the plural lookup fails, the failure is logged and childText keeps the
                    // generic header.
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
                            noChildren -= 6
                            childText = "$childText ${
                                fragContext.getResources()
                                    .getQuantityString(R.plurals.more_children, noChildren, noChildren)
                            }"
                    }
                    childHeaderText.text = childText


                    // Only an explicit false hides the like controls; null counts as allowed.
                    if (observation.canLike == false) {
                        likeImageView.visibility = View.GONE
                        likeTextView.visibility = View.GONE
                        likedByTextView.visibility = View.GONE
                    } else {
                        likeImageView.visibility = View.VISIBLE
                        likeTextView.visibility = View.VISIBLE
                        likedByTextView.visibility = View.VISIBLE
                    }

                    // This runs after the canLike block and decides likedByTextView on its own.
                    // With canLike false and canSeeWhoLikes null, the liked-by text is shown
                    // again.
                    if (observation.canSeeWhoLikes == false) {
                        likedByTextView.visibility = View.GONE
                    } else {
                        likedByTextView.visibility = View.VISIBLE
                    }




                    var addCommentString: CharSequence = ""
                    var addCommentSubTitleString: CharSequence = ""

                    // The title and subtitle default to empty, and an empty value leaves whatever
                    // text the views already hold.
                    if (pageDetailsList.any { it.pageId == mode }) {
                        addCommentString =
                            pageDetailsList.first { it.pageId == mode }.addCommentTitle.orEmpty()
                        addCommentSubTitleString =
                            pageDetailsList.first { it.pageId == mode }.addCommentSubTitle.orEmpty()
                    }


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

                    val currentUser = getLayoutConfig().currentUserObject
                    // The respond-with hint needs the current user to have at least one status
                    // they can add with. It uses the first canRespondWithList entry, or fixed
                    // texts for mode 1.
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

                    if (observation.assessments!!.isNotEmpty()) {

                        // One assessment list is split by root into rubric rows and flag rows.
                        var rubricList = getCommentService().filterAssessmentsByRoot(observation.assessments!!,"ASSESSMENTS")
                        val flagList = getCommentService().filterAssessmentsByRoot(observation.assessments!!,"FLAGS")
                        populateAssessments(rubricList)
                        populateFlags(flagList)

                    }

                // Add child list
                childIds = ArrayList()
                // Only ids for which fetchSummary returns a matching childId are kept. This is one
                // fetch per child on every bind.
                for (i in observation.children!!.indices) {
                    val chidId = observation.children!![i]

                    val response =
                        getCommentService().fetchSummary(tapestryId, groupId, chidId)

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
                    // Links are hidden on every bind, and showLinks is only called when the page
                    // has links.
                    if (!(observation.links.isNullOrEmpty())) {
                        showLinks(observation.links!!)
                    }

                    // Respond-with is offered only for type 1 pages, and only to users whose
                    // canCreatePageLinks is true. A null value counts as no.
                    respondWithLayout.visibility = View.GONE
                    val user = getLayoutConfig().currentUserObject
                    if (user != null) {
                        if (user.canCreatePageLinks == true) {
                            if (observation.type == 1) {
                                respondWithLayout.visibility = View.VISIBLE
                            }
                        }
                    }


                    // Set up Comments
                    setupCommentAdapter(observation.comments!!)
                    // The typed draft is read before ensureObservationLoaded and written back
                    // after it, so the field still holds the draft afterwards.
                    if (canComment) {
                        val comment = commentEditText.text.toString()
                        ensureObservationLoaded()
                        commentEditText.setText(comment)
                    }



                        setupSwipeTouch()







            } catch (e: Exception) {
                Log.d(logTag, "Exception: " + e.message)
            }

        } else {

            // The user or school has changed, so reload the observation.

            tapestryId = getLayoutConfig().currentUserId!!
            groupId = getLayoutConfig().currentSchoolId!!
            try {
                // Without a network, nothing is fetched and only the refresh indicator is stopped.
                if (AppUtils2.isNetworkAvailable()) {

                    // observation.id!! throws for a page without an id. The catch below then
                    // reports the failure.
                    getFragmentViewModel().fetchPageAndSave(observation.id!!, "") { page ->
                        if (page.id != null) {
                            applyObservation(page)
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
        // Runs after both branches, so each bind restores the saved scroll offset.
        scrollView.scrollTo(0, scrollOffset)
    }

}
