/*
 * Lists queued accident entries from AccidentViewModel2 in a swipe-refreshable list and opens
 * AccidentActivity for a tapped one. Each resume and each pull asks the view model to load, and
 * accidentsLiveData delivers the list to an observer that builds a fresh adapter wired to
 * openAccidentDetail. A tap parses the entry's JSON detail, skips header rows, turns entryDate
 * into a Calendar and passes it with other entry fields as intent extras.
 */
package com.weltalia.tapestryandroid.valdeLor

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.comment.AccidentListAdapter
import app.master.SecureActivity
import app.model3.SyncQueueItem
import com.weltalia.tapestryandroid.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.accident.AccidentViewModel2
import org.json.JSONObject
import java.util.Calendar

class UnapprovedAccidentsActivity : SecureActivity() {
    private val viewModel10: AccidentViewModel2 by viewModel()
    private lateinit var refreshView: SwipeRefreshLayout
    private lateinit var unapprovedAccidentRecycler: RecyclerView
    private lateinit var unapprovedAccidentAdapter: AccidentListAdapter
    private val accidents= mutableListOf<SyncQueueItem>()


    private fun openAccidentDetail(accident: SyncQueueItem) {
        // JSONObject and getString throw JSONException if entryDetail is not valid JSON or lacks
        // accident_status.
        val obj = JSONObject(accident.entryDetail)
        val accidentStatus = obj.getString("accident_status")

        // Header rows are not opened
        if (!accidentStatus.contains("header")) {
            val intent = Intent(this, AccidentActivity::class.java)
            // Entry date is expected as yyyy-MM-dd
            val eDate = accident.entryDate
            // Fixed offsets need at least ten characters, or substring throws, and digits at each
            // slice, or toInt throws.
            val year = eDate.substring(0, 4).toInt()
            val month = eDate.substring(5, 7).toInt()
            val day = eDate.substring(8, 10).toInt()
            val cal = Calendar.getInstance()

            // Calendar months are zero-based, so a month slice of 03 becomes index 2.
            cal.set(year, month - 1, day)

            intent.putExtra(
                "children",
                arrayListOf(accident.retryCount)
            )

            intent.putExtra("calendar", cal)
            intent.putExtra("entryId", accident.priority)
            intent.putExtra("accidentStatus", accident.batchId)
            startActivity(intent)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unapproved_accidents_list)

        // Registering before the views are found is fine because LiveData delivers only once the
        // activity is started, after onCreate has assigned them.
        viewModel10.accidentsLiveData.observe(this) { eiList ->
            unapprovedAccidentAdapter = AccidentListAdapter(eiList) { accident -> openAccidentDetail(accident) }
            unapprovedAccidentRecycler.adapter = unapprovedAccidentAdapter
            unapprovedAccidentAdapter.notifyDataSetChanged()
        }

        refreshView = findViewById(R.id.refreshLayout)
        unapprovedAccidentRecycler = findViewById(R.id.accidentRecycler)
        unapprovedAccidentRecycler.layoutManager = LinearLayoutManager(this)

        refreshView.setOnRefreshListener {
            // The spinner is hidden at once rather than when loading finishes.
            refreshView.isRefreshing = false
            viewModel10.loadAccidents()
        }
    }

    override fun onResume() {
        super.onResume()

        viewModel10.loadAccidents()
        viewModel10.scheduleReload(3000L)
    }
}
