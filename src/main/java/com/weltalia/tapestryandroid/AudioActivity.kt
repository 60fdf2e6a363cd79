/*
 * Records microphone audio into one file in the app's private storage and hands the finished take
 * to GalleryActivity for review. The button either starts the recorder that onResume prepared or
 * stops it. A stop also happens when the recorder reports its length cap or the activity pauses.
 * Each stop path cancels the tenth-of-a-second timer, opens the gallery and restores the record
 * icon. A new MediaRecorder is built on every resume, so another take can start after the gallery
 * returns; RESULT_OK from the gallery finishes this screen with RESULT_OK.
 */
package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.assessment.PreferencesViewModel
import app.master.SecureActivity
import com.weltalia.tapestryandroid.objects.Media
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import runmode.RunModeState
import runmode.RunMode

class AudioActivity : SecureActivity() {

    private lateinit var videoFabCamera: ImageView

    private lateinit var videoDurationText: TextView

    private var isRecording: Boolean = false

    /**
     * Time of the last accepted button press, used to ignore presses that come within one second
     * of it.
     */
    private var lastClickTime: Long = 0

    private var mediaRecorder: MediaRecorder? = null
    /**
     * Set in onCreate; every take overwrites this same file.
     */
    private lateinit var saveFile: File
    private var maxMinutes = 0
    private var shouldLockScreen = false
    private var isReturningFromGallery = false

    /**
     * Presses less than 1000 ms after the last accepted one are dropped, so a quick double tap
     * cannot start and stop in one go.
     */
    private fun onFabClick(it: View?) {
        val thisTime = System.currentTimeMillis()
        Log.d(logTag, "NOW - $thisTime")
        Log.d(logTag, "CLICK: $lastClickTime")

        if (thisTime - lastClickTime > 1000) {
            Log.d(logTag, "CLICK ACCEPTED")

            lastClickTime = thisTime

            try {
                if (isRecording) {
                    // stop recording
                    stopRecording()
                    timer.cancel()
                    openGalleryWithMedia()

                    val camera = videoFabCamera
                    camera.setImageResource(R.drawable.btn_camera_audio)
                } else {

                    // The old take is removed before the recorder writes to the path again.
                    if (saveFile.exists()) {
                        saveFile.delete()
                    }
                    startRecording()
                    // startRecording swallows prepare/start failures and leaves isRecording false,
                    // so the icon and timer stay untouched in that case.
                    if (!isRecording) {
                        return
                    }

                    val camera = videoFabCamera
                    camera.setImageResource(R.drawable.btn_stop)
                    startTimer()
                }
            } catch (e: Exception) {
                val camera = videoFabCamera
                camera.setImageResource(R.drawable.btn_camera_audio)
                isRecording = false
                timer.cancel()
            }

        }
    }

    /**
     * Listener set in onResume; only the max-duration event is handled, with the same
     * stop-and-open-gallery sequence as a manual stop.
     */
    private fun onRecorderInfo(recorder: MediaRecorder, what: Int, extra: Int) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Stop recording
            Log.d(logTag, "Maximum Duration Reached")
            stopRecording()
            timer.cancel()
            openGalleryWithMedia()
            val camera = videoFabCamera
            camera.setImageResource(R.drawable.btn_camera_audio)
        }
    }

    private val logTag = "javaClass"

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onGalleryResult(it)
    }

    private fun onGalleryResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        } else {
            val durationString = "00:00.0 of $maxMinutes:00"
            videoDurationText.text = durationString
        }
    }

    /**
     * Back is ignored while recording, so the user has to stop the take with the button first.
     */
    override fun onBackPressed() {
        if (isRecording) {
            return
        } else {
            super.onBackPressed()
        }
    }

    private fun startRecording() {
        try {
            mediaRecorder?.apply {
                prepare()
                start()
            }

            isRecording = true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Counted in tenths of a second, one tick per timer run
    var elapsedSeconds = 0
    private var timer = Timer()

    private fun startTimer() {
        elapsedSeconds = 0
        timer = Timer()
        // Runs on a timer thread every 100 ms, starting at once, so the label is posted to the UI
        // thread. Example: elapsedSeconds 653 gives tenths 3, seconds 653/10%60 = 5 and minutes 1,
        // which shows as "1:05.3 of N:00".
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                var milliseconds = elapsedSeconds % 10
                val seconds = elapsedSeconds / 10 % 60
                val minutes = elapsedSeconds / 600
                var secondsString = seconds.toString()

                if (seconds < 10) {
                    secondsString = "0$seconds"
                }

                // When minutes reaches the cap, the label is pinned to "N:00.0" rather than
                // showing extra tenths.
                if (minutes == maxMinutes) {
                    secondsString = "00"
                    milliseconds = 0
                }

                val durationString = "$minutes:$secondsString.$milliseconds of $maxMinutes:00"

                runOnUiThread {
                    videoDurationText.text = durationString
                }
                elapsedSeconds++
            }
        }, 0, 100)
    }

    private fun stopRecording() {
        if (isRecording) {
            mediaRecorder?.apply {
                // release runs in finally, so the recorder is freed even when stop throws. The
                // released instance is not reused; onResume builds a new one.
                try {
                    stop()
                } finally {
                    release()
                }
            }

            isRecording = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The recorder writes an MPEG-4/AAC stream to this path (see onResume).
        saveFile = File(filesDir, "AUDIO_CAPTURE.mp3")

        val maxDuration = (viewModel.currentUserObject?.maxVideoLength ?: 0)
        // Integer division. For example, maxVideoLength 40 gives 2 here. onResume caps the
        // recorder at 40 * 3000 = 120000 ms, which also equals 2 minutes. With 30, the label shows
        // 1:00 while the cap is 90000 ms.
        maxMinutes = maxDuration / 20

        val durationString = "00:00.0 of $maxMinutes:00"

        videoDurationText = findViewById(R.id.videoDurationText)
        videoDurationText.text = durationString

        videoFabCamera = findViewById(R.id.videoFabCamera)
        videoFabCamera.setOnClickListener {
            onFabClick(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaRecorder?.release()
        mediaRecorder = null
        // shouldLockScreen is only set in onResume; the lock screen opens when this activity is
        // destroyed.
        if (shouldLockScreen) {
            val lockActivity = Intent(this, LockScreenActivity::class.java)
            this.startActivity(lockActivity)
        }
    }

    override fun onPause() {
        // Leaving the screen mid-take ends the recording and still passes it to the gallery.
        if (isRecording) {
            // stop recording
            stopRecording()
            timer.cancel()
            openGalleryWithMedia()
            val camera = videoFabCamera
            camera.setImageResource(R.drawable.btn_camera_audio)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        RunModeState.setRunMode(RunMode.NONE)

        // Marks the screen for locking when the time since the app went to the background exceeds
        // the run-mode timeout.
        if (System.currentTimeMillis() - RunModeState.getBackgroundTime() > RunModeState.getTimeoutDuration()) {
            shouldLockScreen = true
        }

        isReturningFromGallery = false

        // Any earlier recorder is released before a new one is configured. The setters follow the
        // order MediaRecorder requires: source, format, encoder, then file.
        mediaRecorder?.release()
        mediaRecorder = MediaRecorder()
        mediaRecorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(saveFile.absolutePath)

            // Set the maximum duration in milliseconds
            setMaxDuration((this@AudioActivity.viewModel.currentUserObject?.maxVideoLength ?: 0) * 3000)
            setOnInfoListener { recorder, what, extra -> onRecorderInfo(recorder, what, extra) }
        }
    }

    private val viewModel: PreferencesViewModel by viewModels()

    /**
     * Builds one audio Media entry that points at saveFile and opens it read-only (no delete,
     * download or edit) as a new capture. The assignment to intent also replaces this activity's
     * own intent.
     */
    private fun openGalleryWithMedia() {
        val media = Media()
        media.type = "audio"
        media.fullSize = saveFile.path
        media.video = saveFile.path

        val mediaList = arrayListOf(media)

        isReturningFromGallery = true
        intent = Intent(this@AudioActivity, GalleryActivity::class.java)
        intent.putExtra("mediaList", mediaList)
        intent.putExtra("mediaClicked", media)
        intent.putExtra("observationID", 0)
        intent.putExtra("allowDelete", false)
        intent.putExtra("allowDownload", false)
        intent.putExtra("allowEdit", false)
        intent.putExtra("isNewCapture", true)
        galleryLauncher.launch(intent)
    }
}
