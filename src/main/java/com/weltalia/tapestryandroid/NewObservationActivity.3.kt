package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.ReferenceAdapter
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.master.SecureActivity
import app.model.ItemStyles
import app.model2.DbReferenceItems
import app.permission.Permission
import app.permission.PermissionRequester
import com.weltalia.tapestryandroid.objects.Child
import com.weltalia.tapestryandroid.objects.Page
import com.weltalia.tapestryandroid.utils.media.Camera2PhotoActivity
import com.google.gson.Gson
import java.io.File
import java.util.Calendar
import java.util.Date

class NewObservationActivity : SecureActivity() {
    private var page: Page = Page()
    private val logTag = "NewObservationActivity"
    private var lastClickTime: Long = 0
    private lateinit var changeStatusView: ConstraintLayout
    private var changeDateView: ConstraintLayout? = null
    private lateinit var cancelView: ConstraintLayout
    private var changeVisibilityView: ConstraintLayout? = null
    private lateinit var observationDateLabel: TextView
    private lateinit var observationAuthorLabel: TextView
    private var formContainer: LinearLayout? = null
    private var locationHint: TextView? = null
    private lateinit var referenceRecycler: RecyclerView
    private var mediaItems: List<Any?> = ArrayList()

    private var attachmentLayout: ConstraintLayout? = null

    private fun applyStyles(view: TextView, styles: List<ItemStyles>) {
        var drawable: GradientDrawable? = null
        var x: Int
        var backgroundColor: String?
        var fontColor: String?
        var applyBold: Boolean?
        var fontSize: Float?

        for (style in styles) {
            // Get individual item style
            val curStyle = style.view

            if (curStyle != null) {
                // Get background colour of incoming styles
                backgroundColor = curStyle.backgroundColour

                // Get font colour of incoming styles
                fontColor = curStyle.fontColor

                // Determine if text font needs to be bold
                applyBold = curStyle.isBold

                // Determine if font size needs to be increased
                fontSize = curStyle.fontSize

                // Determine if applied style contains border
                if (curStyle.borderColor != null) {
                    // Replaces any earlier background, including a colour set by a previous style.
                    view.setBackgroundResource(R.drawable.border)

                    // Add background colour if it exists
                    if (backgroundColor != null) {
                        // A 9-character value is taken as #RRGGBBAA and reordered to #AARRGGBB,
                        // the order Color.parseColor reads; "#11223344" becomes "#44112233". Any
                        // other length is parsed as given, and an unparseable colour throws
                        // IllegalArgumentException.
                        x = if (backgroundColor.length == 9) {
                            val first = backgroundColor.substring(0, 1)
                            val last = backgroundColor.substring(7, 9)
                            val middle = backgroundColor.substring(1, 7)

                            backgroundColor = "$first$last$middle"

                            Log.d(logTag, "BG COLOUR: $backgroundColor")

                            Color.parseColor(backgroundColor)
                        } else {
                            Color.parseColor(backgroundColor)
                        }

                        // The cast only holds while R.drawable.border inflates to a shape
                        // drawable. The drawable is kept across loop iterations, so a later style
                        // without a border colour fills this same shape instead of the view
                        // background.
                        drawable = view.background as GradientDrawable
                        drawable.setColor(x)
                    }
                } else if (backgroundColor != null) {
                    // Fill shape background colour
                    if (drawable != null) {
                        if (backgroundColor.length == 9) {
                            val first = backgroundColor.substring(0, 1)
                            val last = backgroundColor.substring(7, 9)
                            val middle = backgroundColor.substring(1, 7)

                            backgroundColor = "$first$last$middle"

                            Log.d(logTag, "BG COLOUR: $backgroundColor")

                            x = Color.parseColor(backgroundColor)

                            drawable.setColor(x)
                        } else {
                            x = Color.parseColor(backgroundColor)

                            drawable.setColor(x)
                        }
                    } else {
                        // Fill view background colour
                        if (backgroundColor.length == 9) {
                            val first = backgroundColor.substring(0, 1)
                            val last = backgroundColor.substring(7, 9)
                            val middle = backgroundColor.substring(1, 7)

                            backgroundColor = "$first$last$middle"

                            Log.d(logTag, "BG COLOUR: $backgroundColor")

                            x = Color.parseColor(backgroundColor)

                            view.setBackgroundColor(x)
                        } else {
                            x = Color.parseColor(backgroundColor)

                            view.setBackgroundColor(x)
                        }
                    }
                }

                // Apply font change
                if (fontColor != null) {
                    Log.d(logTag, "StyleView - Got Font Colour")
                    view.setTextColor(Color.parseColor(fontColor))
                }

                // Apply bold font change
                if (applyBold != null && style.id != "section") {
                    // Any non-null isBold, including false, makes the text bold. The section style
                    // never becomes bold.
                    view.setTypeface(null, Typeface.BOLD)
                }

                // Apply font size change
                if (fontSize != null) {
                    // Any non-null fontSize sets the text to 16sp, whatever its value.
                    view.textSize = 16f
                }
            }

            // Style changes for flag icon
            if (style.id == "flag") {
                // Checked after fontColor, so flag styles always end with white text.
                view.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    private var observationDateText: TextView? = null

    private var hasPendingResult = false
    private var pendingAction = 0
    private var maxMediaCount = 0

    private fun cancelObservation() {
        cancelView.visibility = View.GONE
        // The page is saved before o2 is handed control, so the cancelled draft is persisted.
        savePage()
        getAssessmentManager().o2(true)
    }

    private fun onPhotoResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        // -1 is the value of Activity.RESULT_OK, and 9 matches the camera action code used in
        // requestPendingPermission.
        getAssessmentManager().t2(9, -1, data)
    }

    private fun showReferences(referenceItems: List<DbReferenceItems>) {
        referenceRecycler.visibility = View.VISIBLE
        referenceRecycler.adapter = ReferenceAdapter(referenceItems) { item ->
            referenceRecycler.visibility = View.GONE
            when (item.type) {
                "external_pdf" -> {
                    // Both external types check the network first and show a message instead of
                    // opening the item when offline.
                    if (AppUtils2.isNetworkAvailable()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                                m.invoke(null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            intent.setDataAndType(Uri.parse(item.url), "application/pdf")
                            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        } else {
                            intent.setDataAndType(Uri.parse(item.url), "application/pdf")
                        }

                        // Any failure to start the viewer, such as no app handling
                        // application/pdf, is routed to q3 instead of crashing.
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            getAssessmentManager().q3()
                        }
                    } else {
                        AppUtils.showLongMessage(this@NewObservationActivity, resources.getString(R.string.network_not_available))
                    }
                }
                "external_link" -> {
                    if (AppUtils2.isNetworkAvailable()) {
                        val intent = Intent(this@NewObservationActivity, GenericWebviewActivity::class.java)
                        intent.putExtra("url", item.url)
                        startActivity(intent)
                    } else {
                        AppUtils.showLongMessage(this@NewObservationActivity, resources.getString(R.string.network_not_available))
                    }
                }
                else -> {
                    val internalPath = this@NewObservationActivity.filesDir.path
                    val modalContent = getViewModel().loadReferenceMaterial(item.url)
                    val isInternalLink = item.type == "internal_link"

                    // CSS Template
                    var html = "<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "<head>\n"

                    // CSS if internal link
                    html += if (isInternalLink) {
                        "<link rel=\"stylesheet\" href=\"file://$internalPath/info.css\" >\n"
                    } else {
                        ""
                    }

                    // CSS if heavily stylised modal
                    html += if (item.type == "modal") {
                        "<link rel=\"stylesheet\" href=\"file://$internalPath/thirdparty.css\" >\n"
                    } else {
                        ""
                    }

                    html += "<link rel=\"stylesheet\" href=\"file://$internalPath/main.css\" >\n" +
                            "<script type=\"text/javascript\" src=\"file://$internalPath/main.js\" ></script>\n" +
                            "<script type=\"text/javascript\" src=\"file://$internalPath/thirdparty.js\" ></script>\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "<div class=\"modal-dialog  modal-lg\" role=\"document\">\n" +
                            "<div class=\"modal-content\">\n" +
                            "<div class=\"modal-body\">\n" +
                            modalContent +
                            "</div>\n" +
                            "</div>\n" +
                            "</div>\n" +
                            "</body>\n" +
                            "</html>\n"

                    // The page links info.css, thirdparty.css, main.css, main.js and thirdparty.js
                    // from filesDir, so the bundled assets are copied before the page is opened.
                    getViewModel().copyBundledAssets()

                    // A single fixed file name is used, so each opened reference overwrites the
                    // previous page.
                    val file = File(this@NewObservationActivity.filesDir, "html.html")

                    file.writeText(html)

                    val intent = Intent(this@NewObservationActivity, GenericWebviewActivity::class.java)
                    intent.putExtra("url", "file://${file.path}")
                    startActivity(intent)
                }
            }
        }
    }

    private fun launchCamera() {
        // maxMediaCount starts at 0, so every capture is refused until it is raised. The same
        // limit applies to audio.
        if (mediaItems.size < maxMediaCount) {
            getAssessmentManager().E1()

            photoLauncher.launch(Intent(this@NewObservationActivity, Camera2PhotoActivity::class.java))
        } else {
            AppUtils.showLongMessage(this, resources.getString(R.string.supported_media_amount))
        }
    }

    private var draftUuid: String? = null
    private var errorMessage: String? = null
    private lateinit var statuses: List<Any>

    private fun onSubmitClicked() {
        val now = System.currentTimeMillis()
        // Taps within 1000 ms of the last accepted tap are ignored. lastClickTime is only updated
        // on an accepted tap.
        if (now - lastClickTime > 1000) {
            lastClickTime = now
            // While an earlier result is still pending, no new camera request is started.
            if (hasPendingResult) {
                AppUtils.showLongMessage(this, resources.getString(R.string.tapestry_busy))
            } else {
                // 9 selects the camera branch in requestPendingPermission.
                pendingAction = 9
                checkStoragePermissions()
            }
        }
    }

    private fun onNextClicked(view: View?) {
        proceedToNextStep()
    }

    private fun onSaveChildGroupClicked(view: View?) {
        saveChildGroup()
    }

    private fun updateDateTime(hour: Int, minute: Int) {
        val currentDate = page.date
        if (currentDate != null) {
            val dateUtils = DateUtils
            val date = dateUtils.toDate(currentDate)
            val calendar = Calendar.getInstance()
            // Throws if page.date cannot be parsed by DateUtils.toDate.
            calendar.time = date!!
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            // The deprecated Date constructor counts years from 1900, so year % 100 + 100 gives
            // the right year only for 2000–2099 (2024 → 124 → 2024). Day is kept, hour and minute
            // are replaced, and seconds become zero.
            val updated = Date(year % 100 + 100, month, day, hour, minute)

            page.date = dateUtils.formatTimestamp(updated)

            val readableDate = dateUtils.formatDateTimeLong(page.date!!)

            observationDateLabel.text = readableDate

            savePage()

            updateDateWarning()
        }
    }

    private fun hideChangeStatus(view: View?) {
        changeStatusView.visibility = View.GONE
    }

    private fun requestPendingPermission() {
        // Action codes: 6 adds a reference, 9 takes a photo, 13 records audio, 11 records video,
        // 15 adds media. Any other value does nothing. Before Android M no runtime request is
        // made. Above Q, storage is not requested for 6 and 15.
        when (pendingAction) {
            6 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    onAddReference()
                } else {
                    permissionManager.setDescription("").addPermissions(Permission.StoragePermission).setResultCallback { granted: Boolean ->
                        if (granted) onAddReference() else {
                            // The message is stored before m3 is called so that m3 can show the
                            // reason for the denial.
                            errorMessage = resources.getString(R.string.storage_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                }
            } else {
                onAddReference()
            }
            9 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    permissionManager.setDescription("").addPermissions(Permission.CameraPermissionApi30).setResultCallback { granted: Boolean ->
                        if (granted) launchCamera() else {
                            errorMessage = resources.getString(R.string.camera_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                } else {
                    permissionManager.setDescription("").addPermissions(Permission.CameraOnlyPermission).setResultCallback { granted: Boolean ->
                        if (granted) launchCamera() else {
                            errorMessage = resources.getString(R.string.camera_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                }
            } else {
                launchCamera()
            }
            13 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    permissionManager.setDescription("").addPermissions(Permission.AudioPermissionApi30).setResultCallback { granted: Boolean ->
                        if (granted) launchAudioRecorder() else {
                            errorMessage = resources.getString(R.string.audio_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                } else {
                    permissionManager.setDescription("").addPermissions(Permission.AudioCapturePermission).setResultCallback { granted: Boolean ->
                        if (granted) launchAudioRecorder() else {
                            errorMessage = resources.getString(R.string.audio_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                }
            } else {
                launchAudioRecorder()
            }
            11 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    permissionManager.setDescription("").addPermissions(Permission.CameraAudioPermissionApi30).setResultCallback { granted: Boolean ->
                        if (granted) startVideoCapture() else {
                            errorMessage = resources.getString(R.string.av_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                } else {
                    permissionManager.setDescription("").addPermissions(Permission.CameraAudioGroup).setResultCallback { granted: Boolean ->
                        if (granted) startVideoCapture() else {
                            errorMessage = resources.getString(R.string.av_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                }
            } else {
                startVideoCapture()
            }
            15 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    tryAddMedia()
                } else {
                    permissionManager.setDescription("").addPermissions(Permission.StoragePermission).setResultCallback { granted: Boolean ->
                        if (granted) tryAddMedia() else {
                            errorMessage = resources.getString(R.string.storage_permission_not_granted)
                            getAssessmentManager().m3()
                        }
                    }
                }
            } else {
                tryAddMedia()
            }
        }
    }

    /**
     * Launchers are registered during construction because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private val photoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult -> onPhotoResult(result) }
    private val audioLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // 14 identifies the audio result to the assessment manager. Results without OK
                    // status or without data are dropped.
                    getAssessmentManager().t2(14, Activity.RESULT_OK, data)
                }
            }
        }
    private val permissionManager: PermissionRequester = PermissionRequester(this)

    private fun launchAudioRecorder() {
        if (mediaItems.size < maxMediaCount) {
            getAssessmentManager().E1()

            audioLauncher.launch(Intent(this@NewObservationActivity, AudioActivity::class.java))
        } else {
            AppUtils.showLongMessage(this, resources.getString(R.string.supported_media_amount))
        }
    }

    private fun onAuthorResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val selectedAuthor = data?.extras?.getString("SELECTED_AUTHOR")

            val jsonRead = Gson()

            // Gson returns null for a null string, so a result without SELECTED_AUTHOR leaves the
            // author unchanged.
            val author = jsonRead.fromJson(selectedAuthor, Child::class.java)

            if (author != null) {
                observationAuthorLabel.text = author.firstName
                // The author id is stored on the page and persisted straight away. The label only
                // shows the first name.
                page.author = author.id
                savePage()
            }
        }
    }

    companion object
}
