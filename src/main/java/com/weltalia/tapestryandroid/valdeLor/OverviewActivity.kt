package com.weltalia.tapestryandroid.valdeLor

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accident.JournalViewModel
import app.assessment.AppUtils
import app.assessment.DateUtils
import app.assessment.PreferencesViewModel
import app.comment.CommentAdapter
import app.comment.OverviewAdapter
import app.master.SecureActivity
import app.model3.SyncQueueItem
import app.overview.OverviewCallbacks
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Comment
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme
import java.util.Calendar

/**
 * A child's day in the care diary: the day's entries (OverviewAdapter) and comments
 * (CommentAdapter), a comment box, and the day before and after. Started by ValdeLorActivity with
 * the extras "children" (a list holding the child's id), "calendar" (the day) and, from the
 * comments link, "comments". Removing an entry asks first (DeleteDialogHost, driven by the view
 * model's busy flag) and then marks it for deletion at the server.
 */
class OverviewActivity : SecureActivity(), OverviewCallbacks {

    /** The child whose day is shown, as the delete dialog reads it. */
    class SelectedChild(val selected: Int)

    private val diaryViewModel: JournalViewModel by viewModel()
    private val preferences: PreferencesViewModel by viewModels()

    private lateinit var calendar: Calendar
    private var childId = 0
    private var selectedEntryId = 0
    private var entries: List<SyncQueueItem> = emptyList()
    private val dayLock = Mutex()

    private lateinit var titleText: TextView
    private lateinit var dateText: TextView
    private lateinit var dateNext: ImageView
    private lateinit var entryList: RecyclerView
    private lateinit var commentList: RecyclerView
    private lateinit var commentText: EditText
    private lateinit var blurredBackground: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overview)

        childId = (intent.extras!!.get("children") as List<*>).first() as Int
        calendar = intent.extras!!.get("calendar") as Calendar

        findViewById<ComposeView>(R.id.overview_compose).setContent {
            val busy = diaryViewModel.busyState.collectAsState()
            AppTheme {
                DeleteDialogHost(this, busy).renderDeleteScaffold()
            }
        }

        titleText = findViewById(R.id.overview_title)
        titleText.text = diaryViewModel.getChildFullName(childId)
        dateText = findViewById(R.id.overview_date)
        dateNext = findViewById(R.id.overview_date_next)
        findViewById<ImageView>(R.id.overview_date_previous).setOnClickListener { moveDay(-1) }
        dateNext.setOnClickListener { moveDay(1) }
        blurredBackground = findViewById(R.id.overview_blur)

        entryList = findViewById(R.id.recycler_overview)
        entryList.layoutManager = LinearLayoutManager(this)
        commentList = findViewById(R.id.overview_comments)
        commentList.layoutManager = LinearLayoutManager(this)
        commentText = findViewById(R.id.overview_comment_text)
        findViewById<TextView>(R.id.overview_comment_send).setOnClickListener { sendComment() }
        if (intent.getBooleanExtra("comments", false)) {
            commentText.requestFocus()
        }

        diaryViewModel.entriesLiveData.observe(this) { list ->
            entries = list.filterIsInstance<SyncQueueItem>()
            entryList.adapter = OverviewAdapter(entries, this)
        }
        diaryViewModel.commentsLiveData.observe(this) { comments ->
            commentList.adapter = CommentAdapter(preferences.getCurrentUserId() ?: 0, comments, this, CommentActionHandler(this))
        }
        showDay()
    }

    private fun showDay() {
        dateText.text = DateUtils.formatDateLong(calendar)
        val today = Calendar.getInstance()
        val isToday = calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
        // As on the home screen, the day never moves past today.
        dateNext.visibility = if (isToday) View.INVISIBLE else View.VISIBLE
        reload()
    }

    private fun moveDay(days: Int) {
        calendar.add(Calendar.DAY_OF_MONTH, days)
        showDay()
    }

    /**
     * Stores the day from the server, then shows its entries and comments. Loads run one after
     * another, in the order asked: the view model keeps one day.
     */
    private fun reload() {
        val day = calendar.clone() as Calendar
        lifecycleScope.launch { dayLock.withLock {
            diaryViewModel.applyCalendar(day)
            try {
                diaryViewModel.refreshDays(listOf(childId))
            } catch (e: Throwable) {
                // Offline or refused: the stored day is shown.
                diaryViewModel.loadEntries(0, day, listOf(childId))
            }
            diaryViewModel.loadComments(0, day, childId)
        } }
    }

    private fun sendComment() {
        val text = commentText.text.toString()
        if (text.isBlank()) return
        diaryViewModel.applyCalendar(calendar)
        diaryViewModel.sendComment(text, childId)
        commentText.setText("")
        // The comment is stored as the view model's coroutine runs; the list is read again after it.
        lifecycleScope.launch {
            diaryViewModel.loadComments(100, calendar.clone() as Calendar, childId)
        }
    }

    private fun onComment(action: String, comment: Comment) {
        when (action) {
            // The view model's like toggle and delete go by these names.
            "like" -> diaryViewModel.deleteComment(comment)
            "delete" -> {
                diaryViewModel.saveComment(comment)
                reload()
            }
            "likedBy" -> diaryViewModel.loadCommentSummary(comment)
            "reply" -> {
                diaryViewModel.selectedMode = comment.id
                diaryViewModel.userName = comment.uuid
                commentText.requestFocus()
            }
        }
    }

    // OverviewCallbacks: the entry list's buttons and names.
    override fun isEditable(entryId: Int): Boolean = entries.any { it.priority == entryId && it.isHidden }

    override fun openDraft(entry: SyncQueueItem) {
        selectedEntryId = entry.priority
    }

    override fun onAction(action: String) {
        AppUtils.showLongMessage(this, action)
    }

    override fun loadImage(userId: Int, imageView: ImageView) {
        imageView.setImageResource(R.drawable.default_avatar)
    }

    override fun getUserName(authorId: Int): String = diaryViewModel.getUserFullName(authorId)

    override fun getChildFullName(entryId: Int, childId: Int): String =
        if (childId == 0) "" else diaryViewModel.getChildFullName(childId)

    /** Removing an entry asks first; the dialog's confirm deletes it. */
    override fun saveEntry(entry: SyncQueueItem) {
        selectedEntryId = entry.priority
        diaryViewModel.showLoading()
    }

    companion object {
        fun getActivityDiaryViewModel(activity: OverviewActivity): JournalViewModel = activity.diaryViewModel
        fun getSelectedEntryId(activity: OverviewActivity): Int = activity.selectedEntryId
        fun getSelectedChild(activity: OverviewActivity): SelectedChild = SelectedChild(activity.childId)
        fun reloadEntries(activity: OverviewActivity) = activity.reload()
        fun onCommentAction(activity: OverviewActivity, action: String, comment: Comment) = activity.onComment(action, comment)
        fun dismissBlurredBackground(activity: OverviewActivity) {
            activity.blurredBackground.visibility = View.GONE
        }
    }
}

/** Whether the delete dialog's state shows it. */
internal fun isDialogVisible(state: androidx.compose.runtime.State<Boolean>): Boolean = state.value
