package com.weltalia.tapestryandroid

import a5.y_2
import app.ui.adapters.CommentListAdapter
import app.ui.adapters.MediaAdapter
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.assessment.DateUtils
import app.assessment.PageResponseParser
import assessment.loadThumbnail
import assessment.toJsonObject
import assessment.unescapeQuotes
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import app.di.ElapsedTimeViewModel
import app.di.LockViewModel
import app.master.SecureFragment
import app.permission.PermissionRequester
import app.viewmodel3.AssessmentViewModel
import app.viewmodel3.ChildrenMasterViewModel
import java.io.File
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class ObservationViewFragment : SecureFragment() {

    private var observation: Page = Page()
    private var nextObservation: Page? = null
    private var previousObservation: Page? = null

    private var groupId = -1
    private var tapestryId = -1
    private var isObserving: Boolean = false
    private var isStretched: Boolean = false
    private var hasComments: Boolean = false
    private var mode: Int = 1
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MediaAdapter

    private lateinit var controller: PermissionRequester

    private var commentAdapter: CommentListAdapter? = null

    private var mediaList: MutableList<Media> = mutableListOf()

    private var listener: ObservationListener? = null

    private var debugLog: String = ""

    private lateinit var likeImageView: ImageView
    private lateinit var likeTextView: TextView
    private lateinit var likedByTextView: TextView
    private var likeCount: Int = 0
    private var likedByMe: Boolean = false
    private lateinit var linksLayout: LinearLayout
    private lateinit var linksList: LinearLayout

    private var contentLayout: ConstraintLayout? = null
    private var badgeImageView: ImageView?= null

    private var childHeaderText2: TextView? = null

    private var previousButton: ImageView? = null
    private var nextButton: ImageView? = null
    private var footerSaveComment: TextView? = null
    private var confirmChangeStatusView: ConstraintLayout? = null
    private var footerStatusText: TextView? = null
    private var addComment: TextView? = null
    private var addCommentSubtitle: TextView? = null

    private lateinit var observationUtil: PageResponseParser

    private val sessionRepository: ChildrenMasterViewModel by viewModels()

    private val stateRepository: AssessmentViewModel by viewModels()

    private val downloader: ElapsedTimeViewModel by viewModels()

    private val navArgs: LockViewModel by viewModels()

    private lateinit var fragContext: Context
    private val logTag: String = this::class.java.name

    @Throws(JSONException::class)
    private fun showLinks(linkedList: List<Number>) {
        // Cleared first so that calling this again rebuilds the rows rather than appending
        // duplicates.
        linksList.removeAllViews()

        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var hasLinks = false

        for (link in linkedList) {

            val id = link.toInt()

            // Only an observation already held by commentService has a matching observationId. Any
            // other id is passed to loadPage instead and gets no row on this call.
            val response = commentService.fetchObservation(id)

            if (response.observationId == id) {

                val view: View = inflater.inflate(R.layout.thumbnail_item, linksLayout, false)

                // The click listener reads the id back from the tag, so this must stay an Int.
                view.tag = id

                val imageView: ImageView = view.findViewById(R.id.imageView)
                val titleView: TextView = view.findViewById(R.id.text1)
                val descriptionView: TextView = view.findViewById(R.id.text2)
                val timeView: TextView = view.findViewById(R.id.text3)
                val childView: TextView = view.findViewById(R.id.text4)
                val linkPage = observationUtil.parsePage(response.observationObject)

                // Only observations, reminders, notes and calendar entries are shown as links
                val linkType = linkPage.type
                // Link types other than 1, 3, 4, 6 and 7 are skipped before anything is added, so
                // they never count towards hasLinks.
                if (linkType == null || linkType !in listOf(1, 3, 4, 6, 7)) {
                    continue
                }

                // The first media item with a non-empty thumbnail becomes the row image. With
                // none, the row falls back to a per-type icon.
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

                val authorInfo = commentService.fetchChildInfo(tapestryId, linkPage.author!!)
                var childName: String = ""
                // The name is only read when the returned userId matches the author. Otherwise
                // childName stays empty.
                if (authorInfo.userId == linkPage.author!!) {
                    val parentChildObj = toJsonObject(unescapeQuotes(authorInfo.body))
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

                // A missing count is treated as 0. Above 1 the row shows the count and a label, at
                // 0 the description stays blank, and at exactly 1 it shows the first child's name.
                val numChildren = linkPage.numberOfChildren ?: 0
                if (numChildren > 1) {
                    descriptionView.text = "${numChildren} ${fragContext.resources.getString(R.string.childLabel5)}"
                } else {
                    if (numChildren == 0) {
                    } else {
                        if ((linkPage.firstChildName != null) && (linkPage.firstChildName!!.isNotEmpty())) {
                            descriptionView.text = linkPage.firstChildName
                        } else {
                            // With no cached first name, the name comes from the summary's
                            // "firstName" and "lastName", joined by a space.
                            val childObj =
                                commentService.fetchSummary(tapestryId, groupId, linkPage.children!![0])
                            val jsonChild = JSONObject(childObj.childObject)
                            val name =
                                jsonChild.getString("firstName") + " " + jsonChild.getString("lastName")
                            descriptionView.text = name
                        }
                    }
                }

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

        // This only ever makes the section visible. It is never hidden here.
        if (hasLinks) {
            linksLayout.visibility = View.VISIBLE
        }

    }

    private fun openObservationEditor() {
        try {
            val intent = Intent(context, NewObservationActivity::class.java)
            // The editor receives both the page type and the whole observation as extras.
            intent.putExtra("pageType", observation.type)
            intent.putExtra("observation", observation as Serializable)
            startActivity(intent)
        } catch (ex: y_2) {
        }
    }

    private fun setupMediaAdapter(mediaList: List<Media>) {
        // debugLog is rebuilt on each call. Exceptions here are swallowed, so its last entry shows
        // how far setup got.
        debugLog = ""
        try {

            this.mediaList  = mutableListOf<Media>()

            if (mediaList.size > 0) {

                for (media in mediaList) {
                    // Remote items are always kept. Local photo and video are kept only if a file
                    // exists at the thumbnail path, and audio is kept without a check. Any other
                    // type is dropped.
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

                // With no media, the observation thumbnail is shown as a single
                // "remotePlaceholder" item, and clicks on it are ignored.
                if ((observation.thumbnail != null)  && (observation.thumbnail!!.isNotEmpty())) {
                    val media: Media = Media()
                    media.type = "remotePlaceholder"
                    media.thumbnail = observation.thumbnail
                    this.mediaList.add(media)
                }

            }

            debugLog += "Creating Adapter.\n\n"
            adapter = MediaAdapter(
                onMediaClick = { media ->
                    if (media.type != "remotePlaceholder") {
                        openMedia(media)
                    }
                },
                onImageLoad = { url, imageView ->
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
        val tag = commentService.cache.getTagValue(assesmentId, layoutConfig.temporaryUserIdentifier!!, mode == 3)
        if (tag.isNotEmpty()) {
            return 1 + countAncestors(tag)
        }
        return 0
    }

    private fun updateLikes() {
        likeCount = 0
        likedByMe = false

        // After this, likes is never null, so the !! calls below are guarded.
        if (observation.likes == null ) {
            observation.likes = mutableListOf<Int>()
        }

        if(!observation.likes!!.isNullOrEmpty()) {
            likeCount = observation.likes!!.size
            // The current user counts as a liker when groupId is in the list. For likes [5, 9, 12]
            // with groupId 9, this shows "Liked " plus the plural line for 3.
            likedByMe = observation.likes!!.contains(groupId)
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
            // With no likes, the label has no trailing space and the liked-by line is hidden.
            likeText = fragContext.getString(R.string.like)
            likedByTextView.text = ""
        }

        likeTextView.text = likeText
    }

    private fun bindObservation(obs: Page) {

        observation = obs.copy()

        bindObservations(observation, nextObservation, previousObservation)

        // Signed media URLs carry an "Expires=" unix timestamp; reload once one has passed
        if ((observation.media != null) && (!observation.media!!.isEmpty())) {
            for (media in observation.media!!) {
                val tokens = media.thumbnail!!
                if (tokens.indexOf("Expires=") > 0) {
                    // Reads the ten characters after "Expires=" as seconds. For
                    // "...Expires=0000000100..." time is 100, which is older than the current
                    // second, so it refreshes. A marker at index 0 is not checked.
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
     * Callbacks the host implements, reached through listener.
     */
    interface ObservationListener {
        fun onDismiss()
        fun onTitleChanged(title: String)
        fun onObservationFailed(page: Page)
        fun onMediaAttached(mediaList: List<Media>, media: Media, index: Int, attached: Boolean)
        fun onPageOpened(page: Page)
        fun onPageChanged(page: Page, followLink: Boolean)
        fun onPageSelected(page: Page)
        fun onDocumentOpen(url: String)
        fun onRetry()
        fun onLoadingChanged(isLoading: Boolean)
        fun onDismiss2()
    }
}
