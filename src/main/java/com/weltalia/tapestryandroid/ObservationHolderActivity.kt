/*
 * Shows one observation in a hosted fragment and lets the user step through a fixed set of
 * observation ids passed in the launch intent. onCreate reads the starting page and the id set
 * from the extras and hands the page to the fragment. Later pages come from the fragment's
 * callbacks or from the observations view model's live data. Each one is stored as a copy and sent
 * back to the fragment along with its neighbours. On resume, flags in the preferences view model
 * either close the screen or trigger an etag refresh for the current page.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import app.assessment.PreferencesViewModel
import app.master.MasterCompatActivity
import app.viewmodel3.ObservationsViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel

class ObservationHolderActivity : MasterCompatActivity(), ObservationViewFragment.ObservationListener {

    private var observationFragment : ObservationViewFragment? = null
    private lateinit var scrollView : NestedScrollView
    private val observationViewModel : ObservationsViewModel by viewModel()
    private val navigationViewModel : PreferencesViewModel by viewModels()
    private var observation: Page = Page()
    /**
     * Neighbours are looked up by position with elementAt, so the iteration order of this set
     * decides what counts as previous and next.
     */
    private var observationIdList: Set<Int> = emptySet()

    private fun showObservation(inputObservation: Page){
        observation = inputObservation.copy()
        updateFragment(observation)
    }

    /**
     * Scans the id set for the page's id and fetches the pages on either side through the view
     * model. For example, ids {4, 9, 12} with page 9 give previous 4 and next 12, while page 4
     * gets no previous page. An id that is not in the set leaves both neighbours null.
     */
    private fun updateFragment(inputObservation: Page){
        var previousPage: Page? = null
        var nextPage: Page? = null
        for (i in observationIdList.indices){
            if (observationIdList.elementAt(i) == inputObservation.id){
                if (i > 0) {
                    previousPage = observationViewModel.fetchPage(observationIdList.elementAt(i - 1))
                }
                if (i < observationIdList.size - 1){
                    nextPage = observationViewModel.fetchPage(observationIdList.elementAt(i + 1))
                }
            }
        }
        observationFragment?.showObservation(inputObservation, nextPage, previousPage)
    }

    override fun onDocumentOpen(id: String) {

    }

    override fun onPageChanged(observation: Page, changed: Boolean) {

    }

    override fun onPageOpened(observation: Page) {
        this.observation = observation.copy()
        updateFragment(observation)
    }

    override fun onMediaAttached(
        mediaList: List<Media>,
        mediaClicked: Media,
        observationID: Int,
        ifEdit: Boolean
    ) {
        intent = Intent(this, GalleryActivity::class.java)
        intent.putExtra("mediaList", mediaList as Serializable)
        intent.putExtra("mediaClicked", mediaClicked)
        intent.putExtra("observationID", observationID as Serializable)
        intent.putExtra("allowDelete", false as Serializable)
        // Download permission follows ifEdit, while delete, edit and new-capture are always passed
        // as false.
        intent.putExtra("allowDownload", ifEdit as Serializable)
        intent.putExtra("allowEdit", false as Serializable)
        intent.putExtra("isNewCapture", false as Serializable)
        startActivity(intent)
    }

    override fun onTitleChanged(title: String) {

    }

    /**
     * A failed load closes the whole screen instead of showing an error here.
     */
    override fun onObservationFailed(observation: Page) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_observation_holder)
        val extras: Bundle? = intent.extras
        // Without extras, the default empty Page and the empty id set remain, so no neighbours can
        // be found.
        if (extras != null) {
            observation = extras[("observation")] as Page
            observationIdList = extras[("observationIDList")] as Set<Int>
        }
        // The cast is unchecked, so the layout must contain fragment_observation as an
        // ObservationViewFragment.
        observationFragment = supportFragmentManager.findFragmentById(R.id.fragment_observation) as ObservationViewFragment
        observationFragment?.hideStretchButton()

        scrollView = findViewById(R.id.observation_holder_scroll_view)
        showObservation(observation)
        // Every page emitted by the view model replaces the current observation and redraws the
        // fragment.
        observationViewModel.liveData.observe(this) { newPage ->
            showObservation(newPage as Page)
        }
    }

    override fun onDismiss() {

    }

    override fun onRetry() {

    }

    override fun onLoadingChanged(loadingIsFullscreen: Boolean) {

    }

    override fun onPause() {
        // The scroll view stays hidden while paused and is shown again only at the end of
        // onResume.
        scrollView.visibility = View.GONE
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before it is acted on, so a single request is handled only once.
        if (navigationViewModel.getImageEditRequested()){
            navigationViewModel.setImageEditRequested(false)
            finish()
        }
        if (navigationViewModel.getDidFinishEditing()) {
            navigationViewModel.setDidFinishEditing(false)
            // The etag refresh runs only when both the id and the etag are known, which makes the
            // non-null assertions below hold.
            if (observation.id != null && observation.etag != null){
                observationViewModel.refreshEtag(
                    observation.id!!,
                    observation.etag!!,
                )
            }
        }
        scrollView.visibility = View.VISIBLE
    }

    override fun onDismiss2() {

    }

    /**
     * Selecting a page is handled exactly like opening one.
     */
    override fun onPageSelected(observation: Page) {
        this.observation = observation.copy()
        updateFragment(observation)
    }
}
