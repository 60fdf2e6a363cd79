/*
 * Displays the push-notification settings screen and keeps it in step with EnablePushViewModel.
 * onCreate binds the views, fills the labels with the session's school name, and subscribes to the
 * view model's LiveData streams, each of which drives one switch or the status label. Two switches
 * send user changes back to the view model. The updatingSwitch flag stops those listeners from
 * reacting when an observer sets a switch in code. A touch on the Android-permission switch opens
 * this app's system settings page, and onResume asks the view model to refresh each time the
 * screen comes back.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import app.master.SecureActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.viewmodel3.EnablePushViewModel

class EnablePushNotificationsActivity : SecureActivity() {

    private lateinit var explanationText: TextView
    private lateinit var getPermissionLabel: TextView
    private lateinit var permissionSwitch: SwitchCompat
    private lateinit var includeNamesSwitch: SwitchCompat
    private lateinit var managersLabel: TextView
    private lateinit var takeOnlineLabel: TextView
    private lateinit var yourPermissionSwitch: SwitchCompat
    private lateinit var includeNamesYouSwitch: SwitchCompat
    private lateinit var androidPermissionView: SwitchCompat
    private lateinit var enabledLabel: TextView // Status message

    private val pushViewModel : EnablePushViewModel by viewModel()

    private val authViewModel : PreferencesViewModel by viewModels<PreferencesViewModel>()
    private val tapMessage = "Tap EnablePush"
    /**
     * True only while updateYourPermissionSwitch or updateIncludeNamesYouSwitch sets a switch in
     * code; the change listeners return early while it is set, so values pushed from LiveData are
     * not sent back to the view model.
     */
    private var updatingSwitch = false


    private fun updatePermissionSwitch(isEnabled: Boolean) {
        permissionSwitch.isChecked = isEnabled
    }

    private fun setEnabledLabelText(message: String) {
        enabledLabel.text = message

        // The network check runs on every status message, so an offline device gets the long
        // message each time the label changes.
        val isNetworkAvailable = AppUtils2.isNetworkAvailable()

        if (!isNetworkAvailable) {
            AppUtils.showLongMessage(this, resources.getString(R.string.no_network_over_eights))
        }
    }

    private fun setEnabledLabelColor(color: Int) {
        enabledLabel.setTextColor(ContextCompat.getColor(this, color))
    }

    // --- User Interaction Handler ---
    private fun onYourPermissionToggled(buttonView: CompoundButton, isChecked: Boolean) {
        if (updatingSwitch) return
        // Only user taps get here; the new checked state goes straight to the view model, whose
        // LiveData then updates the switches.
        pushViewModel.enablePush(isChecked)
    }

    private fun onIncludeNamesYouToggled(buttonView: CompoundButton, isChecked: Boolean) {
        if (updatingSwitch) return
        // Passes the new checked state of includeNamesYouSwitch to the view model as it stands.
        pushViewModel.disablePush(isChecked)
    }

    /**
     * Opens this app's page in the system settings.
     */
    private fun openAppSettings(view:View, event: MotionEvent): Boolean {
        // Acting only on ACTION_UP opens settings once per tap instead of also on down and move
        // events. Returning false leaves the event unconsumed, so the switch still gets its normal
        // touch handling.
        if (event.action != MotionEvent.ACTION_UP) return false

        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package" URI with this app's package name selects this app's own details page.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
        // Return false
        return false
    }

    private fun updateYourPermissionSwitch(isEnabled: Boolean) {
        // The flag must be set before isChecked changes, because the change listener fires
        // synchronously during the assignment.
        updatingSwitch = true
        yourPermissionSwitch.isChecked = isEnabled
        updatingSwitch = false
    }

    private fun updateIncludeNamesSwitch(isEnabled: Boolean) {
        // This switch has no change listener, so no guard flag is needed.
        includeNamesSwitch.isChecked = isEnabled
    }

    private fun updateIncludeNamesYouSwitch(isEnabled: Boolean) {
        updatingSwitch = true
        includeNamesYouSwitch.isChecked = isEnabled
        updatingSwitch = false
    }

    private fun updateAndroidPermissionSwitch(isEnabled: Boolean) {
        androidPermissionView.isChecked = isEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_enable_push_notifications)

        // Initialize views
        explanationText = findViewById(R.id.explanationTextView)
        getPermissionLabel = findViewById(R.id.manage_bar_title)
        permissionSwitch = findViewById(R.id.manage_bar)
        includeNamesSwitch = findViewById(R.id.manage_bar_status)
        managersLabel = findViewById(R.id.submitButton)
        takeOnlineLabel = findViewById(R.id.takeOnline)
        yourPermissionSwitch = findViewById(R.id.yourPermission)
        includeNamesYouSwitch = findViewById(R.id.includeNamesinaSeparateSwitch)
        androidPermissionView =  findViewById(R.id.hasPermission)
        enabledLabel = findViewById(R.id.enabledLabel)


        // --- School Name Retrieval ---
        val userData = authViewModel.currentSessionToken
        // With no session token or no school name, this fallback text goes into every label below.
        val schoolName = userData?.schoolName ?: "School not set"

        // --- String Resource Substitution ---

        explanationText.text = resources.getString(R.string.master_permission_explanation, schoolName)
        getPermissionLabel.text = resources.getString(R.string.if_your_administrator, schoolName)
        // Both switches use the same on_off resource with the school name.
        permissionSwitch.text = resources.getString(R.string.on_off, schoolName)
        includeNamesSwitch.text = resources.getString(R.string.on_off, schoolName)
        managersLabel.text = resources.getString(R.string.managers_will_have_control_of, schoolName)
        takeOnlineLabel.text = resources.getString(R.string.by_default, schoolName)

        // --- ViewModel Observations ---

        pushViewModel.loadingLiveData.observe(this) { updatePermissionSwitch(it) }
        pushViewModel.serverPushLiveData.observe(this) { updateYourPermissionSwitch(it) }
        pushViewModel.userPushLiveData.observe(this) { updateIncludeNamesSwitch(it) }
        pushViewModel.pushPendingLiveData.observe(this) { updateIncludeNamesYouSwitch(it) }
        pushViewModel.deviceEnabledLiveData.observe(this) { updateAndroidPermissionSwitch(it) }
        pushViewModel.messageLiveData.observe(this) { setEnabledLabelText(it) }
        // The value is a color resource id, which setEnabledLabelColor resolves through
        // ContextCompat.
        pushViewModel.iconLiveData.observe(this) { setEnabledLabelColor(it) }

        yourPermissionSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onYourPermissionToggled(buttonView, isChecked)
        }
        includeNamesYouSwitch.setOnCheckedChangeListener  { buttonView, isChecked ->
            onIncludeNamesYouToggled(buttonView, isChecked)
        }
        androidPermissionView.setOnTouchListener { view, event ->
            openAppSettings(view, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on every resume, including the return from the app settings page, so
        // the switches can pick up permission changes made there.
        pushViewModel.refreshPushState()
    }
}
