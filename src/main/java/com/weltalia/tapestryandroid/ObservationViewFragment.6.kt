package com.weltalia.tapestryandroid

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import app.master.SecureFragment
import model.ArtefactItem
import app.model.ItemStyles
import app.viewmodel3.ObservationViewModel
import app.viewmodel3.ObservationsViewModel2

class ObservationViewFragment : SecureFragment() {
    private var listener: ObservationListener? = null

    interface ObservationListener {
        fun onPageChanged(pageId: Page?, flag: Boolean)
        fun onPageSelected(pageId: Page)
        fun onMediaAttached(items: List<*>, store: Media, index: Int, direction: Boolean)
        fun onPageOpened(pageID: Page)
        fun onDismiss()
        fun onLoadingChanged(flag: Boolean)
        fun onRetry()
        fun onTitleChanged(title: String)
        fun onDocumentOpen(pageName: String)
        fun onDismiss2()
        fun onObservationFailed(activitiesFragment: Page)
    }

    private var observation: Page? = null

    private val commentService: ObservationViewModel by activityViewModels()

    private val fragmentViewModel: ObservationsViewModel2 by activityViewModels()

    private val layoutConfig: PreferencesViewModel by activityViewModels()

    private lateinit var descriptionView: ConstraintLayout
    private lateinit var descriptionTitle: TextView
    private lateinit var descriptionBody: TextView
    private var mode: Int = 0
    private lateinit var scrollView: NestedScrollView
    private lateinit var parentView: LinearLayout
    private lateinit var assessmentsParent: LinearLayout
    private lateinit var styles: List<ItemStyles>
    private var currentOffset = 0
    private lateinit var refreshView: SwipeRefreshLayout
    private var canComment: Boolean = false
    private lateinit var addComment: TextView
    private lateinit var respondWithLayout: ConstraintLayout
    private lateinit var editLayout: ConstraintLayout
    private var tapestryId: Int = 0
    private lateinit var fragContext: Context
    private var groupId: Int = 0
    private var density: Int = 0
    private var isStretched: Boolean = false
    private var isObserving: Boolean = false
    private lateinit var observationWarnings: TextView
    private lateinit var commentFooter: ConstraintLayout
    private lateinit var stretchButton: ImageView
    private lateinit var nextButton: ImageView
    private var descriptionShowing = false
    private lateinit var commentEditText: EditText
    private lateinit var observer: Observer<Any>
    private val logTag: String
    private lateinit var confirmChangeStatusView: ConstraintLayout

    /**
     * Builds one view per item in tree order. Any exception for an item is logged and that item is
     * skipped, so the remaining items still render.
     */
    private fun addAssessmentViews(tree: List<ArtefactItem>, isFlagList: Boolean) {
        val app = v1().applicationContext as App
        styles = app.getStyleList(layoutConfig.temporaryUserIdentifier!!)
        val inflater =
            x1().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in tree.indices) {
            try {
                val iInf = tree[i]
                var itemStyles: MutableList<ItemStyles> = ArrayList()

                for (category in styles) {
                    if (iInf.style!!.contains(category.id)) {
                        itemStyles.add(category)
                    }
                }
                // These two header ids drop whatever styles matched above and keep only the "root"
                // styles.
                if (iInf.id == "FLAG:" || iInf.id == "ASSESSMENTS:") {
                    itemStyles = ArrayList()
                    for (category in styles) {
                        if (category.id == "root") {
                            itemStyles.add(category)
                        }
                    }
                }
                // Scale items are added as plain text inside the inner container of the most
                // recently added row, not to parentView.
                if (iInf.style!!.contains("scale")) {
                    val row1 = TextView(r())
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
                    if (i < tree.size - 1 && isFlagList) {
                        divider.visibility = View.VISIBLE
                    }
                    // Draw dividers between groups
                    if (i < tree.size - 1) {
                        if (commentService.isFlagged(tree[i + 1].id) && iInf.id != tree[i + 1].id) {
                            divider4.visibility = View.VISIBLE
                        }
                    }
                    val hasDotView: Boolean
                    if (iInf.style!!.contains("statement") && !isFlagList) {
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
                        description.tag = iInf.id
                        // The row's id travels in the view tag, so the click handler reads the id
                        // of the row that was tapped.
                        description.setOnClickListener {
                            if (AppUtils2.isNetworkAvailable()) {
                                listener?.onRetry()
                                descriptionShowing = true
                                descriptionView.visibility = View.VISIBLE
                                // Cleared before the async load so text from an earlier
                                // description never shows under the new one.
                                descriptionTitle.text = ""
                                descriptionBody.text = ""
                                val assDescId = it.tag as String
                                // Both callbacks may arrive off the main thread, so views are only
                                // touched through runOnUiThread. Nothing runs if the activity is
                                // gone.
                                stateStore.loadAssessmentDescription(assDescId, { assessment ->
                                    activity?.runOnUiThread {
                                        descriptionTitle.text = assessment.name
                                    }
                                }, { content, title ->
                                    activity?.runOnUiThread {
                                        AppUtils2.linkifyHtml(descriptionBody, content, title)
                                    }
                                })
                            } else {
                                AppUtils.showLongMessage(fragContext, O().getString(R.string.bad_connection))
                            }
                        }
                    } else {
                        description.visibility = View.GONE
                    }
                    applyAssessmentColors(assBack, iInf.id, itemStyles)
                    applyStyles(assessmentDot, itemStyles)
                    applyStyles(edit2, itemStyles)
                    var indent = countAncestors(iInf.id)
                    // If we have dots, decrease indent to stay at left margin
                    if (!isFlagList) {
                        if (indent != 0) {
                            indent -= 1
                        }
                    }
                    var indentPixels = indent * 30
                    // A dot already takes up room, so 55 is taken off and the result is clamped at
                    // 0. For example, indent 2 gives 60 - 55 = 5, and indent 1 gives 0.
                    if (hasDotView && indent > 0) {
                        indentPixels -= 55
                        if (indentPixels < 0) {
                            indentPixels = 0
                        }
                    }
                    edit2.setPadding(indentPixels * density, 0, 0, 0)
                    val linka = AppUtils2.toHtmlParagraphs(iInf.name)
                    val fr = H6.l_2.D0(linka)
                    edit2.text = fr
                    // Later scale items are nested into this row's inner layout.
                    assessmentsParent = row.findViewById(R.id.inner) as LinearLayout
                    parentView.addView(row)
                }
            } catch (e: Exception) {
                Log.d(logTag, "Assessment not found: ${tree[i].name}")
            }
        }
    }

    /**
     * Walks up the tag chain until a tag with a background colour is found. Returns 0 when the
     * lookup gives an empty tag, which is also where the recursion always stops.
     */
    private fun resolveAssessmentColor(assesmentId: String): Int {
        // Get cached tag for the assessment
        val cached = commentService.cache.getTagValue(assesmentId, layoutConfig.temporaryUserIdentifier!!, mode == 3)
        // No tag found - there is no colour
        if (cached.length == 0) {
            return 0
        } else {
            // Get all styles for the tag
            val tstyles = commentService.cache.getTagDetails(cached, mode == 3).styles ?: ArrayList()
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
     * Shows or hides the warning and attaches or detaches the seconds observer. The isObserving
     * flag stops the same observer from being registered twice, and the offset resets only when
     * observing starts.
     */
    private fun setWaitingState(waitingUpdate: Boolean) {
        listener?.onPageChanged(observation, waitingUpdate)
        if (waitingUpdate) {
            observationWarnings.visibility = View.VISIBLE
            if (!isObserving) {
                currentOffset = 0
                isObserving = true
                downloader.seconds.observe(this, observer)
            }
        } else {
            observationWarnings.visibility = View.GONE
            // Always detaches on false, even if nothing was attached.
            downloader.seconds.n(observer)
            isObserving = false
        }
    }

    /**
     * Opens the comment editor with an empty input, focus and the soft keyboard.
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
        val imm = v1().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT)
        // A large y value scrolls as far as the content allows, so the input footer ends up in
        // view.
        scrollView.U(0, 99999)
    }

    override fun B0() {
        super.B0()
        // After this, every listener?. call becomes a no-op.
        listener = null
    }

    fun setStretched(isStretched: Boolean) {
        this.isStretched = isStretched
        // The icon shows the opposite state, collapse while stretched and expand otherwise.
        if (isStretched) {
            stretchButton.setImageResource(R.drawable.collapse_vertical)
        } else {
            stretchButton.setImageResource(R.drawable.expand_vertical)
        }
        stretchButton.visibility = View.VISIBLE
    }

    override fun J0() {
        scrollView.visibility = View.GONE
        // Throws if no user or school is set. Both ids are refreshed on every call.
        tapestryId = layoutConfig.currentUserId!!
        groupId = layoutConfig.currentSchoolId!!
        super.J0()
    }

    override fun O0() {
        super.O0()
        // Wifi-only mode always cancels a pending image edit request.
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
     * Back closes one layer at a time, in this order: the description overlay, the comment input,
     * the status confirmation, the stretched state, and only then the fragment itself.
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
}
