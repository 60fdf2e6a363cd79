/*
 * Shows the user's recent uploads as a list and returns the tapped page's id to the calling
 * screen. The view model does the loading: onCreate wires observers for the list, messages and
 * loading flag, then calls loadItems, and results come back only through those observers. A swipe
 * reloads through the same call. Tapping a row sets RESULT_OK with a "PAGE_CLICKED" extra and
 * closes the screen.
 */
package com.weltalia.tapestryandroid

import alerts.Spinner
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.compose.material3.Scaffold
import app.master.SecureActivity
import app.model.RecentUploadItem
import app.ui.adapters.RecentUploadsAdapter
import app.viewmodel3.PageSyncViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecentUploadsActivity : SecureActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var rvItems: RecyclerView
    private lateinit var strItems: SwipeRefreshLayout

    private val viewModel by viewModel<PageSyncViewModel>()

    private fun showRecentUploads(items: List<RecentUploadItem>?) {
        // A null list is ignored, so the previous adapter stays and the swipe indicator keeps
        // spinning.
        if (items == null) {
            return
        }

        // A new adapter replaces the old one on every emission rather than updating it.
        rvItems.adapter = RecentUploadsAdapter(items) { item ->
            val returnIntent = Intent()
            returnIntent.putExtra("PAGE_CLICKED", item.pageId)

            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
        strItems.isRefreshing = false
    }

    private fun showMessage(message: String?) {
        if (message == null) {
            return
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun refreshUploads() {
        viewModel.loadItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_uploads)

        findViewById<ComposeView>(R.id.compose_spinner).setContent {
            // collectAsState recomposes whenever isLoading changes, so Spinner is drawn only while
            // the flag is true.
            val showSpinner = viewModel.isLoading.collectAsState()

            Scaffold(
                content = { _ ->
                    Surface(color = colorResource(R.color.t_dark_grey_700)) {
                        if (showSpinner.value) {
                            Spinner()
                        }
                    }
                }
            )
        }
        // These observers are registered before the views below are bound; LiveData delivers only
        // once the activity is started, by which time they are assigned.
        viewModel.recentUploads.observe(this) { showRecentUploads(it) }
        viewModel.messages.observe(this) { showMessage(it) }

        toolbar = findViewById(R.id.toolbar)
        rvItems = findViewById(R.id.rv_items)
        strItems = findViewById(R.id.str_items)

        toolbar.setTitle(R.string.title_recent_uploads)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        rvItems.layoutManager = LinearLayoutManager(rvItems.context)
        rvItems.addItemDecoration(DividerItemDecoration(rvItems.context, DividerItemDecoration.VERTICAL))

        // The indicator is cleared in showRecentUploads once a non-null list arrives.
        strItems.setOnRefreshListener { refreshUploads() }

        viewModel.loadItems()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_reading, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh asks the view model to reload, then closes the screen without setting a result.
        if (item.itemId == R.id.option_menu_refresh) {
            viewModel.refreshRecentUploads()
            finish()
            return true
        }

        // Every other item, including Up, also closes the screen before the default handling runs.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
