package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.AssessmentParser
import app.master.SecureActivity
import tracking.Event
import tracking.Tracker

class NewObservationActivity : SecureActivity() {
    private var assessmentIndex: Int = 0
    private lateinit var assessmentsView: ConstraintLayout
    private lateinit var changeVisibilityView: ConstraintLayout
    private lateinit var changeStatusView: ConstraintLayout
    private lateinit var changeDateView: ConstraintLayout
    private lateinit var adapterHolder: AssessmentParser
    private lateinit var referenceRecycler: RecyclerView
    private var mediaItems: List<Any> = ArrayList()
    private var childAgeTags: ArrayList<String> = ArrayList()
    private var pageType: Int = 0
    private var maxMediaCount: Int = 0
    private lateinit var cancelView : ConstraintLayout
    private lateinit var cancelTitle: TextView
    private lateinit var cancelSubtitle: TextView
    private var hasPendingResult: Boolean = false

    /**
     * Registered as a property so it exists before the activity starts, which AndroidX requires of
     * registerForActivityResult.
     */
    private val galleryLauncher : ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result : ActivityResult ->
        onPickerResult(this, result)
    }

    companion object {
        // Passes the picked files on to the assessment manager
        private fun onPickerResult(parent : NewObservationActivity, result: ActivityResult) {
            // A cancelled pick or one without data is dropped and leaves hasPendingResult
            // unchanged.
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    parent.hasPendingResult = true
                    // Hands the picked files to the manager through the same handleActivityResult
                    // path used by onActivityResult below.
                    parent.getAssessmentManager().handleActivityResult(15, Activity.RESULT_OK, it)
                }
            }
        }

        private fun onNextClick(parent: NewObservationActivity, view: View) {
            parent.cancelObservation()
        }

        private fun onSaveAndExitClick(parent: NewObservationActivity, view: View) {
            parent.getAssessmentManager().saveAndExit(true)
            parent.finish()
        }

        private fun onConfirmClick(parent: NewObservationActivity, view: View) {
            parent.confirmObservation()
        }

        private fun hideCancelView(parent: NewObservationActivity, view: View) {
            parent.cancelView.visibility = View.GONE
        }
    }

    // Open file explorer
    private fun launchFilePicker() {
        try {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.action = Intent.ACTION_GET_CONTENT;
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // The wildcard type lets EXTRA_MIME_TYPES decide which files can be chosen.
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            galleryLauncher.launch(Intent.createChooser(intent, resources.getString(R.string.choose_photo)))
            Tracker.track(Event.TIMEOUT)
        }
        catch(ex: Exception) {
            Toast.makeText(this@NewObservationActivity, resources.getString(R.string.no_file_manager_on_phone), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openAssessmentPicker() {
        // A negative index shows an error message and opens no picker.
        if(assessmentIndex >= 0) {
            restartApp()
            val intent  = Intent(this, AssessmentPickerActivity::class.java)
            intent.putExtra("showFlags", true)
            intent.putExtra("pageType", pageType)
            intent.putExtra("childAgeTags", childAgeTags)
            startActivity(intent)
        }
        else {
            AppUtils.showLongMessage(this, resources.getString(R.string.incorrect_id_or_age))
        }
    }

    private fun onAddReference() {
        // Strict comparison caps the list at maxMediaCount items; with a limit of 0 every add
        // shows the limit message.
        if(mediaItems.size < maxMediaCount) {
            addMediaItem()
        }
        else AppUtils.showLongMessage(this, resources.getString(R.string.max_observation_photo))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The manager sees the result before the base class does.
        getAssessmentManager().handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back closes the innermost layer first: all three change panels together, then the reference
     * list, and only then cancels the observation.
     */
    override fun onBackPressed() {
        if(changeVisibilityView.visibility == View.VISIBLE ||
            changeStatusView.visibility == View.VISIBLE ||
            changeDateView.visibility == View.VISIBLE) {
            changeVisibilityView.visibility = View.GONE
            changeStatusView.visibility = View.GONE
            changeDateView.visibility = View.GONE
        }
        else if(referenceRecycler.visibility == View.VISIBLE)  {
            referenceRecycler.visibility = View.GONE
        }
        else {
            cancelObservation()
        }
    }
}
