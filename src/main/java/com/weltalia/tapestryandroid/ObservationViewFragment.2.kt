package com.weltalia.tapestryandroid

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppUtils
import app.assessment.DateUtils
import app.master.SecureFragment
import app.ui.adapters.MediaAdapter
import app.model.ItemStyles
import a5.y_2
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.objects.PageDetails
import com.weltalia.tapestryandroid.objects.Status
import org.json.JSONObject

class ObservationViewFragment : SecureFragment() {
    private lateinit var fragContext: Context
    private val paint: Paint = Paint()

    private val logTag: String

    private var observation: Page = Page()
    private var nextObservation: Page? = null
    private var previousObservation: Page? = null
    private var listener: ObservationListener? = null
    private var isBusy = false
    private var fetchStarted = false
    private var reloading = false
    private var canComment = false
    private var debugLog: String? = null

    private lateinit var refreshView: SwipeRefreshLayout
    private lateinit var scrollView: NestedScrollView

    private lateinit var commentFooter: ConstraintLayout
    private lateinit var footerSaveComment: TextView

    private var scrollOffset = 0
    private var pendingStatus: Int? = null
    private var tapestryId: Int = 0
    private var groupId: Int = 0

    private lateinit var userRecyclerView: RecyclerView
    private var childIds: List<Int>? = null
    private var pageDetailsList: List<PageDetails> = emptyList()
    private lateinit var mediaAdapter: MediaAdapter

    private lateinit var menubarStatus: TextView
    private lateinit var previousButton: ImageView

    private lateinit var changeStatusTitle:TextView
    private lateinit var changeStatusSubtitle:TextView
    private lateinit var changeStatusConfirm:TextView
    private lateinit var changeStatusCancel:TextView
    private lateinit var editLayout: ConstraintLayout
    private lateinit var respondWithLayout: ConstraintLayout

    private lateinit var confirmChangeStatusView: ConstraintLayout
    private lateinit var childHeaderText2: TextView
    private var currentUserId: String? = null

    private lateinit var commentEditText: EditText
    private lateinit var addComment: TextView
    private var mode = 0

    interface ObservationListener {
        fun onPageChanged(page: Page, moveNext: Boolean)
        fun requestPageOpen(page: Page)
        fun onTitleChanged(title: String)
        fun onMediaAttached(result: List<Media>, clickedPage: Media, index: Int, isEdit: Boolean)
        fun onObservationFailed(page: Page)
        fun requestDocumentOpen(url: String)
        fun setLoading(isLoading: Boolean)
        fun retryPageFetch()
        fun closeObservationView()
        fun openSettings()
        fun onPageSelected(page: Page)
    }

    private fun applyStyles(textView: TextView, list: MutableList<ItemStyles>) {
        var childBoxDrawable: GradientDrawable? =null
        for (index in list.indices) {
            val item = list[index]
            val style = item.view
            if(style !=null){
                // 9-character colours arrive as #RRGGBBAA and are reordered to #AARRGGBB
                if (style.borderColor != null) {
                    // Padding grows by 5 px on every side each time a border entry is applied, so
                    // repeated calls keep adding to it.
                    textView.setPadding(
                        textView.paddingLeft + 5,
                        textView.paddingTop + 5,
                        textView.paddingRight + 5,
                        textView.paddingBottom + 5
                    )
                    textView.setBackgroundResource(R.drawable.border_box)
                    if(style.backgroundColour != null){
                        // A 9-character value such as "#11223344" becomes "#44112233", so the last
                        // pair is used as alpha.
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
                        // The border_box background must be a GradientDrawable or this cast
                        // throws. It is kept for later items, so a later entry with only a
                        // background colour tints this box instead of replacing the view
                        // background.
                        childBoxDrawable = textView.background as GradientDrawable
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
                // Items with id "section" never become bold, even when the style asks for it.
                if(style.isBold !=null && item.id !="section"){
                    textView.setTypeface(null, Typeface.BOLD)
                }
                if(style.fontSize !=null){
                    textView.textSize =16F
                }
            }
            // This runs after fontColor for the same item, so "flag" items always end up with
            // white text.
            if(item.id == "flag"){
                textView.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    private fun onNewObservationClick(view: View?) {
        // Actions are ignored while isBusy is set.
        if (isBusy) return
        startNewObservation()
    }

    private fun onCommentClick(view: View?) {
        if (isBusy) return
        showCommentEditor()
    }

    private fun onRespondClick(view: View?) {
        if (isBusy) return
        showCommentEditor()
    }

    private fun onEditClick(view: View?) {
        discardComment()
    }

    private fun onNoOpClick(view: View?) {
    }

    private fun onChangeStatusClick(view: View?) {
        if (isBusy) return
        showChangeStatusDialog()
    }

    private fun onReloadClick(view: View?) {
        if (isBusy) return
        openSplitActivity()
    }

    private fun onShowConfirmClick(view: View?) {
        if (isBusy) return
        showConfirmView()
    }

    private fun onRefreshClick2(view: View?) {
        if (isBusy) return
        openObservationEditor()
    }

    private fun onCancelCommentClick(view: View?) {
        resetCommentInput()
    }

    private fun onAddCommentClick(view: View?) {
        submitComment()
    }

    private fun onConfirmChangeClick(view: View?) {
        confirmStatusChange()
    }

    private fun onHideConfirmClick(view: View?) {
        hideConfirmView()
    }

    private fun onRefreshCommentsRequested() {
        refreshComments()
    }

    private fun onStatusOptionsClick(view: View?) {
        showStatusOptions()
    }

    private fun onNextClick(view: View?) {
        notifyPageSelected()
    }

    private fun onPreviousClick(view: View?) {
        showPreviousObservation()
    }

    private fun onDetailsClick(view: View?) {
        hideOverlay()
    }

    private fun onCloseClick(view: View?) {
        closeObservation()
    }

    private fun loadObservation() {
        // The warning is shown at most once per fragment because fetchStarted stays true. Later
        // calls go to ensureObservationLoaded. If the listener throws, the warning is shown as a
        // message instead.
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

    private fun startNewObservation() {
        try {
            val config = layoutConfig.currentUserObject
            val intent = Intent(requireContext(), NewObservationActivity::class.java)
            var newObservation = Page()
            newObservation.title = observation.title
            // In mode 1 the new page starts without a title. Otherwise it takes the current title
            // and children.
            if (mode == 1) {
                newObservation.title = ""
            }
            newObservation.note = ""
            newObservation.additionalInformation = ""
            newObservation.children = observation.children
            newObservation.numberOfChildren = observation.numberOfChildren
            // With no user data the author is 0, and the status lookup below throws.
            newObservation.author = config?.id ?: 0
            // The first status the user may create with is used. An empty or missing list is
            // treated as an error.
            val status = config?.canAddObservationWithStatus?.firstOrNull()
                ?: throw Exception("Missing a canAddObservationWithStatus")

            newObservation.status = status
            newObservation.date = DateUtils.now()
            newObservation.updatedAt = DateUtils.now()

            var linksJson = mutableListOf<Int>()
            // The current observation must have an id. The new page is linked back to it.
            linksJson.add(observation.id!!)
            newObservation.links = linksJson

            intent.putExtra("pageType", 1)
            intent.putExtra("observation", newObservation)
            startActivity(intent)
        } catch (exception: y_2) {
        }
    }

    private fun showPreviousObservation() {
        val previous = previousObservation ?: return
        // Comment editing is switched off before the listener moves to another page.
        canComment = false
        listener?.onPageSelected(previous)
    }

    private fun resetCommentInput() {
        canComment = false
        commentEditText.setText("")
        val config = layoutConfig.currentUserObject
        // The respond option is shown only for type 1 pages, and only when the user may create
        // page links.
        if (config?.canCreatePageLinks == true && observation.type == 1) {
            respondWithLayout.visibility = View.VISIBLE
        }
        editLayout.visibility = View.VISIBLE
        commentEditText.visibility = View.GONE
        addComment.visibility = View.VISIBLE
        commentFooter.visibility = View.GONE
        P1()
    }


    private fun applyUpdatedObservation(updatedObs: Page): Boolean {
        return try {
            // Returns false without changes when the current page has no id.
            if (observation.id == null) return false
            // An update without an id counts as a failed load. The view moves to the next page,
            // then the previous one, and otherwise clears the selection, before the failure is
            // reported.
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
                // While comment editing is on, the update is not bound and false is returned.
                if (canComment) return false
                // These values are copied from the page on screen so they survive rebinding to the
                // fetched page.
                updatedObs.firstChildName = observation.firstChildName
                updatedObs.selected = observation.selected
                bindObservation(updatedObs)
                // Restores the saved offset after rebinding. NestedScrollView clamps it to the
                // content height.
                scrollView.scrollTo(0, scrollOffset)
            }
            true
        } catch (exception: Exception) {
            AppUtils.showLongMessage(fragContext, exception.localizedMessage ?: exception.message ?: exception.toString())
            false
        }
    }

    private fun hideConfirmView(){
        confirmChangeStatusView.visibility = View.GONE
        bindObservations(observation, nextObservation, previousObservation)
    }
    private fun refreshComments() {
        getFragmentViewModel().runWithLoading(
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
        // This is cleared as soon as runWithLoading returns, not inside its callback.
        refreshView.isRefreshing = false
    }
    private fun showConfirmView(){
        confirmChangeStatusView.visibility = View.VISIBLE
    }

    private fun reloadObservation() {
        // Cleared before the id check, so it is reset even when no fetch happens.
        layoutConfig.didFinishEditing = false
        val id = observation.id ?: return
        getFragmentViewModel().fetchPageAndCache(id) { result ->
            bindObservation(result)
        }

    }

    private fun confirmStatusChange() {
        confirmChangeStatusView.visibility = View.GONE
        // "from" is read before observation.status is overwritten below, so the change is posted
        // as {"status":{"to":new,"from":old}}. If pendingStatus is null, org.json leaves out the
        // "to" key.
        var statusjson = JSONObject()
        statusjson.put("to", pendingStatus)
        statusjson.put("from", observation.status)
        val postJson = JSONObject()
        postJson.put("status", statusjson)
        observation.status = pendingStatus
        observation.updatedAt = DateUtils.now()
        commentService.postEdits(observation, postJson)
    }

    private fun submitComment() {
        commentService.addComment(observation, commentEditText.text.toString())
        resetCommentInput()
        // A value larger than any content height, so the next scrollTo after the refresh lands at
        // the bottom.
        scrollOffset = 99999
        getFragmentViewModel().runWithLoading(
            fragContext.resources.getString(R.string.saving_comment),
            observation.id?:0,
            "",
            {}
        )
    }

    private fun showChangeStatusDialog(){
        confirmChangeStatusView.visibility = View.VISIBLE
        changeStatusTitle.text = fragContext.resources.getString(R.string.part_change_status)
        var details:List<Status>
        // A page with no type is looked up as type 1.
        var pageId = observation.type ?: 1


        // first throws if pageDetailsList has no entry for this type.
        val pageDetails = pageDetailsList.first { it.pageId == pageId }
        details = pageDetails.statuses ?: emptyList()
        // The statuses for this type must hold at least three entries, or this index throws.
        changeStatusSubtitle.text = details[2].subTitle
        changeStatusConfirm.text = fragContext.resources.getString(R.string.part_change_status)
        changeStatusCancel.text = fragContext.resources.getString(R.string.part_cancel)
        changeStatusCancel.setTextColor(ContextCompat.getColor(fragContext, R.color.red))
        changeStatusConfirm.setOnClickListener { onConfirmChangeClick2(this, it) }
        changeStatusCancel.setOnClickListener { onCancelStatusClick(this, it) }
    }

}
