package com.weltalia.tapestryandroid

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.DateUtils
import assessment.loadThumbnail
import app.master.SecureFragment
import app.model.ItemStyles
import app.permission.PermissionRequester
import app.ui.adapters.CommentListAdapter
import com.weltalia.tapestryandroid.objects.Comment
import com.weltalia.tapestryandroid.objects.CurrentUser
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import android.content.Context
import org.json.JSONObject
import java.io.File
import java.util.Locale

class ObservationViewFragment : SecureFragment() {

    private lateinit var fragContext: Context
    private var groupId: Int = 0
    private var tapestryId: Int = 0
    private var observation: Page

    // UI references
    private lateinit var previousButton: ImageView
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var menubarStatus: TextView
    private lateinit var childHeaderText2: TextView
    private lateinit var observationAdditionalInformation: TextView
    private lateinit var observationChildrenList: LinearLayout
    private lateinit var observationDocumentsList: LinearLayout
    private lateinit var assessmentsList: LinearLayout
    private lateinit var flagsList: LinearLayout
    private lateinit var addComment: TextView
    private lateinit var commentRecyclerView: RecyclerView
    private lateinit var userRecyclerView: RecyclerView
    private lateinit var blurredBG: FrameLayout
    private lateinit var confirmChangeStatusView: ConstraintLayout


    // Adapters
    private lateinit var commentAdapter: CommentListAdapter


    // State variables
    private var areAllChildrenExpanded = false
    private var isLoaded = false
    private var activeList: LinearLayout? = null
    private var childIds: List<*>
    private var documents: MutableList<Media>
    private lateinit var controller: PermissionRequester

    private var debugLog: String
    private val logTag: String
    private val activityLauncher: ActivityResultLauncher<Any>

    private fun setDocumentList(documentList: MutableList<Media>) {
        try {
            debugLog += "SetDocumentList Called - List Size: " + documentList.size + "\n\n"

            observationDocumentsList.removeAllViews()

            debugLog += "All Views Removed\n\n"

            // documents is rebuilt on every call so onDocumentClick resolves ids only against the
            // rows currently shown.
            documents = ArrayList<Media>()

            if (documentList.size > 1) {
                documentList.sortWith(CaseInsensitiveMediaNameComparator())
            }

            debugLog += "List Sorted\n\n"

            for (document in documentList) {
                debugLog += "Media Type: " + document.type + "\n\n"

                // Only media whose type contains "DOCUMENT" in any case gets a row; other media is
                // skipped.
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

                    val imageFilePath = document.document!!.replace("\\", "")
                    val localPath: String = getCommentService().getLocalDocumentPath(imageFilePath)
                    val file = File(localPath)

                    // A file already on disk makes the entry "document" whatever its earlier
                    // state, so a finished download shows as openable on the next redraw.
                    if (file.exists()) {
                        document.type = "document"
                    }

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
            debugLog += "Exception Occurred: " + e.message + "\n\n"
        }
    }

    /**
     * Confirming runs changeStatus, which also hides the confirmation view.
     */
    private fun onConfirmChangeClick2(fragment: ObservationViewFragment, v: View) {
        fragment.changeStatus()
    }

    private fun onCancelStatusClick(fragment: ObservationViewFragment, v: View) {
        fragment.hideConfirmView()
    }

    private fun onDocumentClick(fragment: ObservationViewFragment, v: View) {
        val id = v.tag as Int

        // The row tag holds the media id set in setDocumentList; first throws
        // NoSuchElementException if no listed document has that id.
        val document = fragment.documents.first({ d: Media -> d.id == id })
        var imageFilePath = document.document
        imageFilePath = imageFilePath!!.replace("\\", "")

        if (document.type == "remoteDocument" || document.type == "failedDocument") {
            if (AppUtils2.isNetworkAvailable()) {
                val mediaList = fragment.observation.media

                val m: Media = mediaList!!.first { d: Media -> d.id == id }
                // The entry is removed and re-added with type "loadingDocument", then redrawn, so
                // the row reads as downloading before the download request is sent.
                mediaList.remove(m)

                m.type = "loadingDocument"
                mediaList.add(m)

                if (mediaList.size > 1) {
                    mediaList.sortWith(MediaNameComparator())
                }

                // setDocumentList sorts the list again case-insensitively, so the final row order
                // comes from that comparator.
                fragment.setDocumentList(mediaList)

                val localPath: String = fragment.getCommentService().getLocalDocumentPath(imageFilePath)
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
            fragment.openDocument(fragment.getCommentService().getLocalDocumentPath(imageFilePath))
        }
    }

    private fun populateChildren() {
        observationChildrenList.removeAllViews()
        var projectedNumberOfChildren = childIds.size

        // Unless expanded, at most six children are shown; with 10 ids, 6 rows are built.
        if (!areAllChildrenExpanded && projectedNumberOfChildren > 6) {
            projectedNumberOfChildren = 6
        }

        for (i in 0 until projectedNumberOfChildren) {
            // Ids may arrive as any Number type and are narrowed to Int.
            val id = (childIds[i] as Number).toInt()
            var name: String? = ""
            var thumbnail = ""
            var label = ""

            val childRecord = getCommentService().getChildRecord(tapestryId, groupId, id)
            // When the stored record does not match this id, the row is still added with an empty
            // name, label and thumbnail.
            if (childRecord.childId == id) {
                val childDetails: JSONObject? = AppUtils.toJsonObject(AppUtils.unescapeQuotes(childRecord.childObject))
                name = childDetails?.getString("firstName") + " " + childDetails?.getString("lastName")

                val user: CurrentUser = getLayoutConfig().getCurrentUserObject()!!
                val noLabel = user.staffListEtag.isNullOrEmpty()

                label = childDetails?.getString("label") ?: ""
                // Labels are blanked whenever the current user has no staff list etag.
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
            // isExpired is compared with true so that a null result falls through to loading the
            // existing thumbnail.
            if (isExpired == true) {
                getSessionStore().loadChildThumbnail(id, "", ChildThumbnailCallback(img))
            } else {
                loadThumbnail(img, thumbnail)
            }

            observationChildrenList.addView(v)
        }
    }

    private fun populateAssessments(assessments: List<*>) {
        val filteredAssessments = getCommentService().filterAssessments(assessments)
        // Views are added only when two or more assessments remain after filtering.
        if (filteredAssessments.size > 1) {
            activeList = assessmentsList
            addAssessmentViews(filteredAssessments, false)
        }
    }

    private fun applyAssessmentColors(view: ConstraintLayout, assessmentID: String, itemStyles: List<ItemStyles>) {
        var hasNaturalColor = false
        // Each style with a colour overwrites the background, so the last one in the list wins.
        for (i in itemStyles.indices) {
            val colour = itemStyles[i].view?.backgroundColour
            if (colour != null) {
                var parsedColour: Int
                if (colour.length == 9) {
                    // #RRGGBBAA is reordered to #AARRGGBB for Color.parseColor
                    val prefix = colour.substring(0, 1)
                    // For example "#11223380" becomes "#80112233", alpha first as parseColor
                    // expects.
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
        // The id-based colour is used only when no style supplied a background colour.
        if (!hasNaturalColor) {
            view.setBackgroundColor(resolveAssessmentColor(assessmentID))
        }
    }

    private fun populateFlags(flagArray: List<*>) {
        val flags = getCommentService().filterFlags(flagArray)
        // As with assessments, flags are shown only when two or more remain after filtering.
        if (flags.size > 1) {
            activeList = flagsList
            addAssessmentViews(flags, true)
        }
    }

    private fun changeStatus() {
        confirmChangeStatusView.setVisibility(View.GONE)

        var update: JSONObject = JSONObject()
        val newStatus: Int
        val isMonitoring: Boolean = (observation.type != null && observation.type == 1)
        val isPlan: Boolean = (observation.type != null && observation.type == 4)

        // Types 1 and 4 always move to status 2; other types prefer 103, then 5, then fall back to
        // 2.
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
        // "from" must be read before status is overwritten below, or the update would report the
        // new value as the old one.
        innerObject.put("from", observation.status)

        // The payload has the shape {"status": {"to": newStatus, "from": oldStatus}}.
        update.put("status", innerObject)

        observation.status = 2
        observation.updatedAt = DateUtils.now()

        getCommentService().updateStatus(observation, update)
    }

    private fun setupCommentAdapter(comments: List<*>) {
        // The three trailing callbacks fill in a comment's author icon, type and name from cached
        // details; an empty cached body clears that cache entry instead.
        commentAdapter = CommentListAdapter(groupId, observation, comments, { action, comment ->
            onCommentAction(this,
                action,
                comment
            )
        }, { v, authorIconView ->
            run {
                val childRecord = getViewModel(this).getCommentDetails(
                    getPageTypeOf(this),
                    v.author
                )

                // An empty body means no cached details, so the icon is left unchanged and the
                // stale entry is dropped.
                if (childRecord.body != "") {
                    val childDetails: JSONObject? = AppUtils.toJsonObject(
                        AppUtils.unescapeQuotes(childRecord.body)
                    )
                    val thumbnail = childDetails?.getString("thumbnail") ?: ""

                    v.authorIcon = thumbnail
                    loadThumbnail(authorIconView, v.authorIcon)
                } else {
                    getViewModel(this).clearCachedComment(getPageTypeOf(this), v.author)
                }
            }
        }, {v ->

            val childRecord = getViewModel(this).getCommentDetails(getPageTypeOf(this), v.author)
            if (childRecord.body != "") {
                val childDetails: JSONObject = AppUtils.toJsonObject(
                    AppUtils.unescapeQuotes(childRecord.body)
                ) ?: JSONObject()
                // A details object without "type" leaves authorType as it was.
                if (childDetails.has("type")) {
                    val type = childDetails.getString("type")
                    v.authorType = type
                }
            } else {
                v.authorType = ""
                getViewModel(this).clearCachedComment(getPageTypeOf(this), v.author)
            }
        },
            {v ->

                val childRecord = getViewModel(this).getCommentDetails(getPageTypeOf(this), v.author)
                if (childRecord.body != "") {
                    val childDetails: JSONObject? = AppUtils.toJsonObject(
                        AppUtils.unescapeQuotes(childRecord.body)
                    )
                    val name = childDetails?.getString("name") ?: ""

                    v.authorName = name
                } else {
                    v.authorName = ""
                    getViewModel(this).clearCachedComment(getPageTypeOf(this), v.author)
                }
            })
        // The adapter is replaced on each call, and notifyDataSetChanged redraws every row from
        // the new list.
        commentRecyclerView.setAdapter(commentAdapter)
        commentAdapter.notifyDataSetChanged()
    }

    private fun handleCommentAction(action: String, comment: Comment) {
        val isLike = action == "like"

        if (isLike) {
            getCommentService().likeComment(observation, comment)
            // A missing observation id is passed as 0.
            getFragmentViewModel().runWithLoading(
                fragContext.resources.getString(R.string.liking_comment),
                observation.id ?: 0,
                "",
                NoOpPageHandler
            )
        } else {
            // Every action other than "like" opens the user list over a blurred background;
            // hideOverlay closes both together.
            getCommentService().prepareCommentAction(comment)

            blurredBG.setVisibility(View.VISIBLE)
            userRecyclerView.setVisibility(View.VISIBLE)
        }
    }

    private fun hideOverlay() {
        blurredBG.setVisibility(View.GONE)
        userRecyclerView.setVisibility(View.GONE)
    }

    private fun requestDocumentDownload(s: String, localPath: String, id: Int) {
        getCommentService().downloadDocument(observation, s, localPath, id)
    }
}
