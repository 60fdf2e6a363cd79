/*
 * Shows a screen of local-data cleanup actions, where each button makes one CleanupViewModel call
 * and then shows the same deleted-data message. onCreate binds the six views, then fills both
 * description texts with one suffix chosen by CacheUtils.hasCachedData(). The cached-data button
 * also clears Glide's in-memory image cache before its ViewModel call. Two LiveData observers
 * react to ViewModel results: a true delete-completed value opens LoginActivity, and a true
 * reset-completed value finishes this activity.
 */
package com.weltalia.tapestryandroid

import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.master.SecureActivity
import app.assessment.AppUtils
import util.CacheUtils
import app.viewmodel3.CleanupViewModel

import com.bumptech.glide.Glide

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The lateinit view fields are bound in onCreate and throw if read before setContentView and
 * findViewById have run.
 */
class DeleteLocalDataActivity : SecureActivity() {

    private lateinit var deleteLocalCachedDataDescription: TextView
    private lateinit var deleteLocalDraftsDescription: TextView
    private lateinit var deleteLocalCachedDataButton: TextView
    private lateinit var deleteLocalUserPreferencesButton: TextView
    private lateinit var deleteLocalLoginDetailsButton: TextView
    private lateinit var deleteLocalDraftsDescriptionButton: TextView

    /**
     * Koin's viewModel delegate resolves CleanupViewModel lazily on first access and keeps the
     * same instance across configuration changes.
     */
    private val viewModel by viewModel<CleanupViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_local_data)

        deleteLocalCachedDataDescription = findViewById(R.id.cached_data_description)
        deleteLocalDraftsDescription = findViewById(R.id.drafts_description)
        deleteLocalCachedDataButton = findViewById(R.id.delete_cached_data_button)
        deleteLocalUserPreferencesButton = findViewById(R.id.reset_preferences_button)
        deleteLocalLoginDetailsButton = findViewById(R.id.reset_login_details_button)
        deleteLocalDraftsDescriptionButton = findViewById(R.id.delete_drafts_button)

        val activity = this

        // Read once so both descriptions can share it; with cached data present, each description
        // becomes its base string, two spaces, then this notice.
        val bytesUsedString = resources.getString(R.string.data_stored_notice)

        // Both descriptions get the same suffix, chosen by whether local data is present
        val cachedBytesString = if (CacheUtils.hasCachedData()) {
            bytesUsedString
        } else {
            resources.getString(R.string.data_not_stored_notice)
        }
        val cachedDataDescriptionString =
            resources.getString(R.string.delete_cached_data_description) + "  " + cachedBytesString
        deleteLocalCachedDataDescription.text = cachedDataDescriptionString
        val draftsDescriptionString =
            resources.getString(R.string.delete_drafts_description) + "  " + cachedBytesString
        deleteLocalDraftsDescription.text = draftsDescriptionString

        deleteLocalCachedDataButton.setOnClickListener {
            // Glide's clearMemory must run on the main thread, which click listeners do; it runs
            // before the ViewModel call.
            Glide.get(activity).clearMemory()
            viewModel.clearCachedData()
            val message = resources.getString(R.string.data_deleted_message)
            AppUtils.showLongMessage(activity, message)
        }

        deleteLocalUserPreferencesButton.setOnClickListener {
            viewModel.finishCleanup()
            val message = resources.getString(R.string.data_deleted_message)
            AppUtils.showLongMessage(activity, message)
        }

        deleteLocalLoginDetailsButton.setOnClickListener {
            viewModel.resetState()
            val message = resources.getString(R.string.data_deleted_message)
            AppUtils.showLongMessage(activity, message)
        }

        // Observers follow this activity's lifecycle, and a false value is ignored, so only a true
        // value navigates.
        viewModel.getDeleteCompleted().observe(this) { done ->
            if (done) {
                launchActivity(LoginActivity::class.java)
            }
        }

        viewModel.getResetCompleted().observe(this) { done ->
            if (done) {
                activity.finish()
            }
        }

        deleteLocalDraftsDescriptionButton.setOnClickListener {
            viewModel.deleteLocalData()
            val message = resources.getString(R.string.data_deleted_message)
            AppUtils.showLongMessage(activity, message)
        }
    }
}
