/*
 * Lets the user split one observation across the children it lists, either for every child or only
 * for those ticked in a list. onCreate reads the observation id, title and a JSON array of child
 * ids from the intent, turns the ids into Child objects through ChildSelectViewModel, and hands
 * them to a ChildAdapter whose click and image callbacks lead back to toggleChild and
 * bindChildImage. Both buttons pass the same children list, with each child's selected flag, to
 * SplitObservationViewModel. That view model's loading state drives a Compose spinner overlay and
 * a LiveData observer that either finishes with RESULT_OK or re-enables submitting and shows an
 * error. canSubmit, splitInProgress and allowSplitAll are shared between the click handlers and
 * these observers.
 */
package com.weltalia.tapestryandroid

import app.ui.adapters.ChildAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.master.SecureActivity
import com.weltalia.tapestryandroid.objects.Child
import alerts.Spinner
import app.di.LockViewModel
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import theme.AppTheme
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.JsonParser
import app.assessment.loadThumbnail
import app.viewmodel3.ChildSelectViewModel
import app.viewmodel3.SplitObservationViewModel
import java.util.WeakHashMap

class SplitObservationActivity() : SecureActivity() {

    private val observationViewModel = viewModel<SplitObservationViewModel>()
    /**
     * Remembers which child id each ImageView was last bound to, so a late thumbnail fetch can
     * tell whether its view now shows another child; weak keys let views be collected without
     * being removed here.
     */
    private val boundThumbnailIds = WeakHashMap<ImageView, Int?>()

    private val childViewModel = viewModel<ChildSelectViewModel>()

    private val settingsViewModel = viewModel<LockViewModel> { parametersOf(250, 500) }

    private lateinit var childSelectMenuTitle: TextView
    private lateinit var childSelectOneForEachDescription: TextView
    private lateinit var childSelectItems: RecyclerView
    private lateinit var childSelectSplitAll: TextView
    private lateinit var childSelectSplitTicked: TextView
    private lateinit var childAdapter: ChildAdapter
    private var childIds: MutableList<Int> = ArrayList()
    private var selectedChildIds: MutableList<Int> = ArrayList()
    private var children: List<Child> = ArrayList()
    /**
     * elapsedRealtime of the last accepted toggle, used by the 250 ms tap filter in toggleChild.
     */
    private var lastClickTime = 0L
    private var observationId = 0
    /**
     * Stays false until the loading LiveData first emits false; after that, each false emission
     * counts as a returned split attempt.
     */
    private var splitInProgress = false
    private var allowSplitAll = true
    /**
     * Cleared when a send starts and set again only by the loading observer, so repeated taps
     * cannot send the split twice.
     */
    private var canSubmit = true

    companion object

    @SuppressLint("NotifyDataSetChanged")
    private fun toggleChild(childClicked: Child) {
        // Taps less than 250 ms after the last accepted one are dropped; for example, taps at 1000
        // and 1200 ms toggle the child once.
        if (SystemClock.elapsedRealtime() - lastClickTime < 250) return
        lastClickTime = SystemClock.elapsedRealtime()
        childClicked.selected = !childClicked.selected!!
        // At least one child must stay unticked
        if (children.none { it.selected == false }) childClicked.selected = false
        // Rebuilt from the flags after every toggle, with a null id mapped to 0.
        selectedChildIds = children.filter { it.selected == true }.map { it.id ?: 0 }.toMutableList()
        childAdapter.notifyDataSetChanged()
    }

    /**
     * Called by the adapter for each row. An expired thumbnail shows the placeholder and starts a
     * refetch, an empty one shows the placeholder, and a null one that is not expired leaves the
     * view unchanged.
     */
    private fun bindChildImage(childList: List<Child>, position: Int, imageView: ImageView?) {
        val child = childList[position]
        if (imageView != null) boundThumbnailIds[imageView] = child.id
        if (AppUtils2.isExpired(child.thumbnail) == true) {
            imageView?.setImageResource(R.drawable.img_placeholder)
            getChildViewModel().fetchThumbnail(child.id!!) { dbChild, _ ->
                val thumbnail = JsonParser().parseObject(dbChild.childObject)!!.getString("thumbnail")
                // The fetch finishes later, so the image loads only if this view is still bound to
                // the same child id.
                if (thumbnail.isNotEmpty() && imageView != null && boundThumbnailIds[imageView] == child.id) {
                    loadThumbnail(imageView, thumbnail)
                }
            }
        } else child.thumbnail?.let { thumb ->
            if(thumb.isNotEmpty()) loadThumbnail(imageView, thumb)
            else imageView?.setImageResource(R.drawable.img_placeholder)
        }
    }

    private fun getObservationViewModel() = observationViewModel.value
    private fun getChildViewModel() = childViewModel.value
    private fun getSettingsViewModel() = settingsViewModel.value

    /**
     * Sends every child whatever its tick, and canSubmit blocks further sends until the loading
     * observer sets it back.
     */
    private fun submitSplitAll() {
        if(canSubmit) {
            canSubmit = false
            getObservationViewModel().sendChildSplit(children, observationId, allowSplitAll)
        }
    }

    private fun submitSplitTicked() {
        if(canSubmit) {
            // Requires at least one ticked child; toggleChild already keeps at least one unticked.
            val anyTicked = children.any { it.selected == true }
            if (anyTicked) {
                canSubmit = false
                getObservationViewModel().sendChildSplitByFlag(children, observationId, allowSplitAll)
            } else {
                AppUtils.showLongToast(this, R.string.split_observation_all_children_selected_error)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_observation)

        val spinnerView = findViewById<ComposeView>(R.id.observation_activity_container)
        spinnerView.setContent {
            // The Spinner is drawn only while the loading flow holds true.
            val isLoading by getObservationViewModel().getLoadingFlow().collectAsState()
            AppTheme {
                Surface(color = colorResource(2131100468)) {
                    if (isLoading) {
                        Spinner()
                    }
                }
            }
        }

        // The launching intent must carry an extras bundle, or the !! throws here.
        observationId = intent.extras?.getInt("OBSERVATION_ID")!!
        val observationTitle = intent.extras?.getString("OBSERVATION_TITLE")
        val childList = intent.extras?.getString("OBSERVATION_CHILDREN")
        childIds = ArrayList()
        try {
            // Expects an array of integer ids; any exception is swallowed, and ids read before it
            // are kept.
            val jsonArray = JSONArray(childList)
            for (i in 0 until jsonArray.length()) {
                val childId = jsonArray.getInt(i)
                childIds.add(childId)
            }
        } catch (err: Exception) {}

        getSettingsViewModel().isOnline.observe(this) {
            // Updated on every isOnline change and read when a send is made.
            allowSplitAll = it
        }

        getObservationViewModel().getLoadingLiveData().observe(this) {
            // A true emission ends the activity with RESULT_OK and an empty result intent.
            if(it) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // The first false emission only sets splitInProgress; each later false re-enables
                // submitting, resets loading through finishLoading and shows the error toast.
                if(!splitInProgress) {
                    splitInProgress = true
                } else {
                    canSubmit = true
                    getObservationViewModel().finishLoading()
                    AppUtils.showLongToast(this, R.string.split_observation_user_error)
                }
            }
        }

        children = getChildViewModel().childListOf(childIds)
        val childrenNames = children2Names(children)

        childSelectMenuTitle = findViewById(R.id.child_select_menu_title)
        childSelectMenuTitle.text = resources.getString(R.string.split_observation_title, observationTitle)
        childSelectOneForEachDescription = findViewById(R.id.child_select_one_for_each_description)
        // The count comes from childIds, while the names come from the loaded children.
        childSelectOneForEachDescription.text = resources.getString(R.string.split_observation_description, childIds.size, childrenNames)
        childSelectSplitAll = findViewById(R.id.split_all_button)
        childSelectSplitAll.setOnClickListener { submitSplitAll() }
        childSelectSplitTicked = findViewById(R.id.split_ticked_button)
        childSelectSplitTicked.setOnClickListener { submitSplitTicked() }

        childSelectItems = findViewById(R.id.child_select_items)
        childSelectItems.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        // The adapter's callbacks are untyped, hence the casts; both read the same children list
        // whose flags toggleChild changes.
        childAdapter = ChildAdapter(children, { toggleChild(it as Child) }, { index, iv -> bindChildImage(children, index as Int, iv as ImageView?) })
        childSelectItems.adapter = childAdapter

    }

    private fun children2Names(children: List<Child>): String {
        // Uses only the first child's first and last name, joined by a space.
        return "${children[0].firstName} ${children[0].lastName}"
    }
}
