package com.weltalia.tapestryandroid

import alerts.Spinner
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.loadThumbnail
import app.master.SecureActivity
import app.viewmodel3.AuthorSelectViewModel
import app.ui.adapters.ChildListAdapter
import theme.AppTheme
import com.weltalia.tapestryandroid.objects.Child
import com.google.gson.Gson
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthorSelectActivity : SecureActivity() {

    companion object

    private val viewModel: AuthorSelectViewModel by viewModel()
    private lateinit var authorAdapter: ChildListAdapter

    private var lastClickTime = 0L

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rvItems: RecyclerView
    private lateinit var newObsMenuDone: TextView
    private lateinit var searchView: SearchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_author)

        // Setup loading spinner using Jetpack compose
        findViewById<ComposeView>(R.id.compose_view).setContent {
            val spinnerListVisibility by viewModel.loadingFlow.collectAsState() // State object to tell you when to show spinner
            AppTheme {
                Surface(color = colorResource(id = R.color.semi_transparent_charcoal)) {
                    if (spinnerListVisibility) { // Display the spinner when True
                        Spinner()
                    }
                }
            }
        }

        // Setup Views
        swipeRefreshLayout = findViewById(R.id.swipeListAuthor)
        rvItems = findViewById(R.id.authorListRV)
        newObsMenuDone = findViewById(R.id.newObsMenuDone)
        searchView = findViewById(R.id.searchAuthorID)

        // Setup the observer for children changes
        viewModel.getChildren().observe(this) { childList ->
            populateAuthors(childList)
        }

        // Pull to refresh triggered
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadChildren()
            // The swipe indicator is hidden at once. Loading progress is shown by the spinner
            // bound to loadingFlow instead.
            swipeRefreshLayout.isRefreshing = false
        }

        // Setup and load initial data
        setupRecyclerView()
        viewModel.loadChildren()
    }

    // Handle click on author row
    private fun onAuthorClicked(authorClicked: Child) {
        // Debounce clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 250) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        // Only one author stays selected. Every row is cleared before the clicked one is toggled.
        authorAdapter.clearSelection()
        authorClicked.selected = !(authorClicked.selected ?: false) // Toggle value
        // A whole-list refresh is used because clearing can change any row, not just the clicked
        // one.
        authorAdapter.notifyDataSetChanged() // The entire dataset has changed
    }

    /**
     * Submit the selection as the activity result
     */
    private fun submitSelection() {
        val selectedChild = authorAdapter.findSelectedChild()
        var intent: Intent? = null
        selectedChild?.let {
            val json = Gson().toJson(it, Child::class.java)
            intent = Intent().apply {
                // The incoming extra with this key holds an Int id, but the outgoing one holds the
                // chosen child as a JSON string.
                putExtra("SELECTED_AUTHOR", json) // Selected selectedChild
            }
            // With no selection no result is set, so the caller receives Android's default
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK, intent)
        }

        finish()
    }

    /**
     * Load the child thumbnail picture
     * - Use local static picture if the child's thumbnail is empty or has expired
     */
    private fun loadAuthorImage(authorList: List<Child>, position: Int, imageView: ImageView?) = authorList[position].let { child ->
        if (AppUtils2.instance.isExpired(child.thumbnail) == true) {
            imageView?.setImageResource(R.drawable.child_thumbnail)
        } else {
            // A null thumbnail that is not reported expired leaves the image view unchanged.
            child.thumbnail?.let {
                if (it.isNotEmpty()) {
                    loadThumbnail(imageView, it)
                } else {
                    imageView?.setImageResource(R.drawable.child_thumbnail)
                }
            }
        }
        // This makes the expression-bodied function return Unit instead of the if's value.
        Unit
    }

    /**
     * Mark the preselected author and bind the child data to the recycler view
     */
    private fun populateAuthors(list: List<Child>?) {
        fun showSelf(list: List<Child>?, mySelfId: Int?) {
            list?.let {
                val self = it.find { iterator -> iterator.id == mySelfId }
                self?.let { iterator -> iterator.selected = true }
            }
        }

        if (list == null) return
        val extras = intent.extras
        // getInt returns 0 when the extra is absent, so id is null only when there are no extras
        // at all.
        val id = extras?.getInt("SELECTED_AUTHOR")
        showSelf(list, id)
        showAuthors(list)
    }

    /**
     * Setup the RecyclerView
     * - Scrollview + RecyclerView causes stuttering, we're using RecyclerView with fixed size.
     */
    private fun setupRecyclerView() {
        rvItems.setHasFixedSize(true)
        rvItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        newObsMenuDone.setOnClickListener { submitSelection() }
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                hideKeyboard()
                return false
            }

            // Filter text as it's changed
            override fun onQueryTextChange(newText: String): Boolean {
                // The adapter is read from the RecyclerView because showAuthors replaces it each
                // time the children list emits.
                val uiAdapter = rvItems.adapter as ChildListAdapter
                uiAdapter.createFilter().filter(newText)
                return false
            }
        })
    }

    /**
     * Bind the child data to the recycler view in the onChanged callback
     */
    private fun showAuthors(x: List<Child>) {
        // A new adapter is built on every emission, so any earlier filter or selection state is
        // dropped.
        authorAdapter = ChildListAdapter(
            x,
            { authorClicked ->
                onAuthorClicked(authorClicked)
            },
            { i, view->
                loadAuthorImage(x, i, view)
            })

        rvItems.adapter = authorAdapter

        if (x.isEmpty()) {
            AppUtils.showLongMessage(this, this.getString(R.string.no_authors_label))
        }
    }
}
