/*
 * Shows the drafts from ChildEntriesViewModel as a vertical list and opens the matching editor
 * screen when one is picked. The drafts observer sorts each emitted list, reverses it so the
 * latest entries come first, and hands it to updateDraftList. Each elapsed-time emission and each
 * onResume asks the view model to refresh the drafts. openDraft puts the entry id, the values from
 * getEntryValues and a Calendar built from the entry date into the Intent extras.
 */
package com.weltalia.tapestryandroid.valdeLor

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accident.ChildEntriesViewModel
import app.comment.OverviewAdapter
import app.di.ElapsedTimeViewModel
import app.master.SecureActivity
import app.model3.SyncQueueItem
import app.overview.OverviewCallbacks
import com.weltalia.tapestryandroid.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.Serializable
import java.util.Calendar

class DraftEntryListActivity : SecureActivity(), OverviewCallbacks {

    private lateinit var draftRecycler: RecyclerView
    private lateinit var draftAdapter: OverviewAdapter

    private var wasRestored = false

    /**
     * Stays false until the delayed coroutine in onCreate sets it, so an empty list that arrives
     * right after opening does not close the screen.
     */
    private var ready: Boolean = false

    private val diaryViewModel: ChildEntriesViewModel by viewModel()

    /**
     * Every value its elapsed-time LiveData emits triggers refreshDrafts (see onCreate).
     */
    private val summaryViewModel: ElapsedTimeViewModel by viewModel {
        parametersOf(10, 1000)
    }

    private var drafts: MutableList<SyncQueueItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(/* savedInstanceState = */ savedInstanceState)

        setContentView(R.layout.activity_overview)

        // LiveData delivers only once the activity is started, so this observer first runs after
        // draftAdapter is assigned below.
        diaryViewModel.getDrafts().observe(this, Observer {

            if (ready && it.isEmpty()) {
                finish()
            }

            // Sorts the emitted list in place by entryDate, then by entryTime; the reversed copy
            // puts the latest date and time first.
            it.sortWith(compareBy({ it.entryDate }, { it.entryTime }))
            this.updateDraftList(it.reversed().toMutableList())
        })

        draftRecycler = findViewById(R.id.recycler_overview)
        draftRecycler.setHasFixedSize(/* hasFixedSize = */ true)

        draftRecycler.layoutManager = LinearLayoutManager(this)
        // Через 100 мс разрешаем закрывать экран при пустом списке черновиков
        GlobalScope.launch {
            delay(timeMillis = 100)
            ready = true
        }
        summaryViewModel.getElapsedTime().observe(this, Observer {
            diaryViewModel.refreshDrafts()
        })

        wasRestored = diaryViewModel.isRestored()

        drafts = mutableListOf()

        draftAdapter = OverviewAdapter(drafts, this)
        draftRecycler.adapter = draftAdapter

        draftAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // Emptying the list makes the next non-empty emission differ in size, so updateDraftList
        // rebuilds the adapter.
        drafts = mutableListOf()
        diaryViewModel.refreshDrafts()
    }

    /**
     * No draft is editable from this list, whatever its id.
     */
    override fun isEditable(entryId: Int): Boolean {
        return false
    }

    override fun openDraft(entry: SyncQueueItem) {
        diaryViewModel.selectEntry(entry.priority, entry.sortOrder)

        val intent: Intent =
            when (entry.actionableType) {
                "accident" -> Intent(this, AccidentActivity::class.java)
                "milkFeed" -> Intent(this, MilkActivity::class.java)
                "toiletVisit" -> Intent(this, ToiletActivity::class.java)
                "sleepCare" -> Intent(this, SleepActivity::class.java)
                "meal" -> Intent(this, MealActivity::class.java)
                "generalLog" -> Intent(this, GeneralActivity::class.java)
                else -> Intent()
            }

        intent.putExtra("entryId", entry.priority)

        val entryValues =
            this.diaryViewModel.getEntryValues(
                childId = entry.priority,
                actionableType = entry.actionableType
            )

        intent.putExtra("children", entryValues as Serializable)

        // Reads fixed positions: year from characters 0–3, month from 5–6, day from 8–9, so a
        // shorter or non-numeric entryDate throws here.
        val year = entry.entryDate.substring(0, 4).toInt()
        val month = entry.entryDate.substring(5, 7).toInt() - 1 // Жаль, что месяцы считаются с нуля
        val dayOfMonth = entry.entryDate.substring(8, 10).toInt()
        // getInstance starts from the current moment and set changes only the date, so the current
        // time of day is kept.
        val date = Calendar.getInstance()
        date.set(year, month, dayOfMonth)
        intent.putExtra("calendar", date as Serializable)

        startActivity(intent)
    }

    private fun updateDraftList(drafts: List<SyncQueueItem>) {
        // Compares counts only, so a new list of the same size leaves the shown rows unchanged.
        if (drafts.size != this.drafts.size) {
            this.drafts = mutableListOf()
            for (i in drafts) {
                this.drafts.add(i)
            }
            // A fresh adapter over the copied list replaces the old one instead of updating it.
            draftAdapter = OverviewAdapter(this.drafts, this)
            draftRecycler.adapter = draftAdapter
            draftAdapter.notifyDataSetChanged()
        }
    }

    override fun onAction(action: String) {
    }

    /**
     * Не реализовано
     */
    override fun loadImage(userId: Int, imageView: ImageView) {
    }

    /**
     * Name lookups and saving are passed straight to ChildEntriesViewModel.
     */
    override fun getUserName(authorId: Int): String {
        return diaryViewModel.getUserName(authorId)
    }

    override fun getChildFullName(entryId: Int, childId: Int): String {
        return diaryViewModel.getChildName(entryId, childId)
    }

    override fun saveEntry(entry: SyncQueueItem) {
        this.diaryViewModel.saveEntry(entry = entry)
    }
}
