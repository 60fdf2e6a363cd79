/*
 * Full-screen gallery that pages through a list of Media passed in the launching intent. It plays
 * video through a VideoView and audio through a shared MediaPlayer, and offers save, edit and
 * delete actions. onCreate reads the extras, hands the list and selected index to
 * MediaSaveViewModel, builds the player and controller, and observes the view model's LiveData.
 * onStart then builds the ViewPager2 adapter, whose page callback keeps the index in sync and
 * stops playback. Downloads go through saveMediaFile, and their paths come back through observers
 * that either play the file or open the editor. Deletion runs through a Compose dialog driven by
 * the view model's loading flow, and the remaining list or edited image is returned to the caller
 * as the activity result.
 */
package com.weltalia.tapestryandroid

import android.app.DownloadManager
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.PreferencesViewModel
import app.di.LockViewModel
import app.master.SecureActivity
import app.permission.Permission
import app.permission.PermissionRequester
import theme.AppTheme
import app.ui.MediaKind
import app.viewmodel3.MediaSaveViewModel
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.utils.media.ImageEditActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File
import java.io.Serializable

/**
 * The activity is its own MediaPlayerControl, so the audio MediaController drives the shared
 * mediaPlayer through the overrides below. It is also the player's OnPreparedListener.
 */
class GalleryActivity : SecureActivity(), MediaFragment.OnFragmentInteractionListener,
    MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl{
    private lateinit var galleryPlay: ImageView
    private lateinit var gallerySave: TextView
    private lateinit var galleryEdit: ImageView
    private lateinit var galleryDelete: ImageView
    private lateinit var galleryVideo: VideoView
    private lateinit var galleryAudio: ImageView
    private lateinit var galleryCheckView: ConstraintLayout
    private lateinit var gallerySaveNew: ImageView
    private lateinit var galleryDeleteNew: ImageView
    private lateinit var viewPagerBase: ViewPager2
    private lateinit var mediaLayout: ConstraintLayout
    private lateinit var tabLayoutDots:  TabLayout
    /**
     * Comes from the "mediaList" extra. The adapter reads it by position, and it is handed back to
     * the caller in every RESULT_OK that carries a list.
     */
    private lateinit var mediaList: MutableList<Media>
    private lateinit var mediaClicked: Media
    private lateinit var downloadManager: DownloadManager

    private var allowDelete = false
    private var allowDownload = false
    private var allowEdit = false
    /**
     * Starts as true until the isOnline LiveData reports. It gates the save button and whether
     * remote files may be downloaded.
     */
    private var connected = true
    /**
     * Recomputed for the current page by updateButtonVisibility. When true, showSaveIfNeeded keeps
     * the save button hidden.
     */
    private var fileSaved = false
    /**
     * Saved in onPause and replayed in onResume, for either the VideoView or the MediaPlayer
     * depending on the current media type.
     */
    private var playbackPosition = 0
    private var currentIndex = 0
    private var observationId = 0
    /**
     * The adapter's item count comes from this counter, not from mediaList.size, so
     * removeCurrentMedia must decrement it for a deleted page to disappear.
     */
    private var mediaCount = 0
    /**
     * When true, the screen works in keep-or-discard mode: the check view with its save/delete
     * buttons replaces the regular save and delete controls, and back does not return the list.
     */
    private var isNewCapture = false
    /**
     * Set when play is pressed and cleared on completion, on page change or on back. onPause and
     * onResume only pause and resume playback while it is true.
     */
    private var playingMedia = false
    private var mediaPlayer: MediaPlayer? = null
    private var mediaController: MediaController? = null
    private var tabMediator: TabLayoutMediator? = null

    private val logTag = "Tap GalleryActivity"

    internal val mediaViewModel: MediaSaveViewModel by viewModel()
    private val editViewModel: PreferencesViewModel by viewModels()
    /**
     * Only its isOnline LiveData is used here, to track connectivity.
     */
    private val saveViewModel: LockViewModel by viewModel { parametersOf(100, 1000) }
    private val permissionRequester: PermissionRequester = PermissionRequester.FACTORY.create(this)

    /**
     * Each page selection pushes the new index to the view model and tears down any playback: the
     * video is stopped and hidden, the controller hidden, and the audio player stopped.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentIndex = position
            mediaViewModel.setCurrentIndex(currentIndex)
            // make sure we stop video or audio playback
            playingMedia = false
            galleryVideo.stopPlayback()
            galleryVideo.visibility = View.GONE
            mediaController?.hide()
            mediaPlayer?.stop()
            galleryAudio.visibility = View.GONE
            // The play button is offered only for video and audio pages. Photos never show it.
            if (            mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO
                ||  mediaViewModel.getCurrentMediaType() == MediaKind.AUDIO
            ) galleryPlay.visibility = View.VISIBLE
            else galleryPlay.visibility = View.GONE
            updateButtonVisibility()
        }
    }

    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity reaches STARTED.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleEditResult(result)
    }

    /**
     * Replaces the pager adapter entirely on every call. It is called from onStart and again from
     * onConfigurationChanged, so any adapter state lives in mediaList, mediaCount and
     * currentIndex.
     */
    private fun setupPager(smoothScroll: Boolean = true) {
        viewPagerBase.adapter = object : FragmentStateAdapter(this) {
            // Uses the media id as the stable item id, so fragments follow their media when the
            // list shrinks. A missing position or null id yields 0.
            override fun getItemId(position: Int): Long {
                var id: Long = 0
                try {
                    id = mediaList[position].id!!.toLong()
                } catch (e: IndexOutOfBoundsException) {
                } catch (e2: NullPointerException) {
                }
                return id
            }

            // Together with getItemId, this tells FragmentStateAdapter after notifyDataSetChanged
            // which existing fragments still match an id in the list. Fragments whose id is gone
            // are discarded. Media with null ids are never matched.
            override fun containsItem(itemId: Long): Boolean {
                val finalList = mediaList.filter { it.id != null }
                var found = false
                if (finalList.isEmpty()) return false
                for (media in finalList) {
                    if (media.id!!.toLong() == itemId) {
                        found = true
                        break
                    }
                }
                return found
            }

            override fun getItemCount() = mediaCount
            // Runs whenever the pager needs a page, including neighbouring pages. For that reason
            // the index is taken from the pager's current item rather than from position. The new
            // fragment receives the media object and the observation id as serializable arguments.
            override fun createFragment(position: Int): Fragment {
                galleryVideo.stopPlayback()
                galleryVideo.visibility = View.GONE
                currentIndex = viewPagerBase.currentItem
                mediaViewModel.setCurrentIndex(currentIndex)
                if (allowDelete) {
                    galleryDelete.visibility = View.VISIBLE
                } else galleryDelete.visibility = View.GONE
                updateButtonVisibility()
                val args = Bundle().apply {
                    putSerializable("media", mediaList[position] as Serializable)
                    putSerializable("observationID", observationId)
                }
                return MediaFragment().apply {
                    arguments = args
                }
            }
        }

        // The old mediator is detached before a new one is attached, so the dot tabs follow the
        // fresh adapter. The empty configure lambda leaves the tabs unlabelled.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(tabLayoutDots, viewPagerBase) { _, _ ->
        }.also { it.attach() }

        // The callback is unregistered so the initial setCurrentItem does not trigger
        // onPageSelected, and so the repeated calls from onStart do not register it twice.
        viewPagerBase.unregisterOnPageChangeCallback(pageChangeListener)
        viewPagerBase.setCurrentItem(currentIndex, smoothScroll)
        viewPagerBase.registerOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Installed as the player's completion listener in onCreate. playAudio replaces it with
     * onAudioFinished, because setting a new MediaPlayer completion listener overrides the
     * previous one.
     */
    private fun onAudioCompletion(player : MediaPlayer) {
        // reset play button
        Handler().postDelayed({
            resetVideoAfterCompletion()
        }, 1000)
    }

    /**
     * The controller is hidden only for a new capture, where the check view comes back. The !!
     * relies on onCreate having created the controller.
     */
    private fun resetVideoAfterCompletion() {
        galleryVideo.visibility = View.GONE
        galleryPlay.visibility = View.VISIBLE
        playingMedia = false
        if (isNewCapture) {
            galleryCheckView.visibility = View.VISIBLE
            mediaController!!.hide()
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private fun onPlaybackError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            return true
    }

    /**
     * Binds the controller to this activity as its player, anchored on the media layout. Enabling
     * and showing are posted to the main looper so they run after this callback returns.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mediaController?.setMediaPlayer(this)
        mediaController?.setAnchorView(mediaLayout)

        val handler = Handler()
        handler.post {
            run {
                enableControllerWhenPrepared()
            }
        }
    }

    private fun enableControllerWhenPrepared() {
        mediaController?.isEnabled = true
        mediaController?.show()
    }

    // MediaController implementation
    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return true
    }

    override fun canSeekForward(): Boolean {
        return true
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    /**
     * MediaPlayer can throw when queried in some states. Any exception here is swallowed and
     * reported as position 0.
     */
    override fun getCurrentPosition(): Int {
        var currentPosition = 0
        try {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer!!.currentPosition
            }
        } catch (_: Exception) {
        }
        return currentPosition
    }

    /**
     * Any exception from the player is reported as a duration of 0.
     */
    override fun getDuration(): Int {
        var duration = 0
        try {
            if (mediaPlayer != null) {
                duration = mediaPlayer!!.duration
            }
        } catch (_: Exception) {
        }
        return duration

    }

    /**
     * Reports not playing when there is no player or the query throws.
     */
    override fun isPlaying(): Boolean {
        var isPlaying = false
        try {
            if (mediaPlayer != null) {
                isPlaying = mediaPlayer!!.isPlaying
            }
        } catch (_: Exception) {
        }
        return isPlaying
    }

    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun seekTo(i: Int) {
        mediaPlayer?.seekTo(i)
    }

    override fun start() {
        mediaPlayer?.start()
    }

    /**
     * Returns 0 when no player has been created.
     */
    override fun getAudioSessionId(): Int {
        return mediaPlayer?.audioSessionId ?: 0
    }

    /**
     * The reset, setDataSource, prepare, start order follows the MediaPlayer state machine. reset
     * lets the same player load a new file after an earlier track. If any step throws, the error
     * is only logged and the audio icon stays shown.
     */
    private fun playAudio(audioPath: String) {
        galleryAudio.visibility = View.VISIBLE
        galleryPlay.visibility = View.GONE
        galleryCheckView.visibility = View.GONE

        try {
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(audioPath)
            mediaPlayer?.prepare()
            mediaPlayer?.start()

            // Use a handler to reset UI after playback completes
            mediaPlayer?.setOnCompletionListener { player ->
                onAudioFinished(player)
            }
        } catch (e: Exception) {
            Log.e(logTag, "Could not open file $audioPath for playback.", e)
        }
    }

    /**
     * Clears the playing flag at once but brings back the play button only after a 1000 ms delay
     * on the main thread.
     */
    private fun onAudioFinished(player : MediaPlayer){
        playingMedia = false
        // reset play button
        Handler().postDelayed({
            showPlayButtonDelayed()
        }, 1000)
    }

    private fun showPlayButtonDelayed() {
        galleryPlay.visibility = View.VISIBLE
    }

    /**
     * The list is returned for regular viewing so the caller sees deletions. While media is marked
     * as playing, back only restores the play button and clears the flag, and a later press
     * finishes.
     */
    override fun onBackPressed() {
        if (!isNewCapture) {
            // Pass back the current media list
            val resultIntent = Intent()
            resultIntent.putExtra("mediaList", mediaList as Serializable)
            setResult(RESULT_OK, resultIntent)
        }
        if (playingMedia) {
            galleryVideo.visibility = View.GONE
            galleryPlay.visibility = View.VISIBLE
            playingMedia = false
            if (isNewCapture) {
                galleryCheckView.visibility = View.VISIBLE
                mediaController!!.hide()

            }
        } else {
            finish()
        }
    }

    /**
     * Rebuilds the pager with the same index. The second setCurrentItem runs after
     * notifyDataSetChanged and while the page callback is registered again, so the view model and
     * page state settle on indexToSelect.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // remove the registered page‐change callback
        viewPagerBase.unregisterOnPageChangeCallback(pageChangeListener)
        // keep the current index across the rebuild
        val indexToSelect = currentIndex
        // rebuild the adapter
        setupPager(smoothScroll = false)
        // restore the index and pass it to the view model
        currentIndex = indexToSelect
        mediaViewModel.setCurrentIndex(currentIndex)
        // re-sync the page AFTER the adapter has been set
        viewPagerBase.adapter?.notifyDataSetChanged()
        viewPagerBase.setCurrentItem(indexToSelect, /* smoothScroll = */ false)
        // resize the video view for the new orientation
        if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO || mediaViewModel.getCurrentMediaType() == MediaKind.AUDIO) {
            // Portrait fills the width and wraps the height. Landscape does the opposite, so the
            // video fits the shorter side.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                galleryVideo.layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                galleryVideo.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            } else {
                galleryVideo.layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                galleryVideo.layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            }

            // The play button is shown for video and audio even if something was playing before
            // the change.
            galleryPlay.visibility = View.VISIBLE
            galleryVideo.forceLayout()
            val parent = galleryVideo.parent
            parent?.requestLayout()
        } else galleryPlay.visibility = View.GONE
        updateUi()
    }

    /**
     * Reapplies the visibility rules. The save button is hidden first and then re-shown only if
     * showSaveIfNeeded allows it, because that method can only make it visible.
     */
    private fun updateUi() {
        if (!allowDelete) galleryDelete.visibility = View.GONE
        if (isNewCapture) {
            gallerySave.visibility = View.GONE
            galleryDelete.visibility = View.GONE
            galleryCheckView.visibility = View.VISIBLE
        }
        hideSave()
        showSaveIfNeeded()
    }

    fun hideSave(){
        gallerySave.visibility = View.GONE
    }

    fun showSaveIfNeeded(){
        // The save button appears only when downloads are allowed, the device is online, the
        // current file is not already saved, and this is not a new capture.
        if(allowDownload && connected && !fileSaved && !isNewCapture) gallerySave.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_fragment)
        // The Compose dialog collects the view model's loading flow. confirmDelete's startLoading
        // shows the alert, and its dismiss action's stopLoading hides it again.
        findViewById<ComposeView>(R.id.delete_dialog_compose).setContent {
            val deleteState = mediaViewModel.getLoadingFlow().collectAsState()
            AppTheme {
                DeleteDialogScaffold(this@GalleryActivity, deleteState)
            }
        }

        galleryPlay = findViewById(R.id.gallery_play)
        gallerySave = findViewById(R.id.gallery_save)
        galleryEdit = findViewById(R.id.gallery_edit)
        galleryDelete = findViewById(R.id.gallery_delete)
        galleryVideo = findViewById(R.id.gallery_video)
        galleryAudio = findViewById(R.id.gallery_audio)
        galleryCheckView = findViewById(R.id.gallery_check_view)
        gallerySaveNew = findViewById(R.id.gallery_save_new)
        galleryDeleteNew = findViewById(R.id.gallery_delete_new)

        viewPagerBase = findViewById(R.id.viewPager_base)
        mediaLayout = findViewById(R.id.media_layout)
        tabLayoutDots = findViewById(R.id.tabLayout_dots)

        gallerySave.setOnClickListener { onSaveClick() }
        galleryEdit.setOnClickListener { onEditClick() }
        galleryDelete.setOnClickListener { onDeleteClick() }
        galleryPlay.setOnClickListener { onPlayClick() }
        galleryAudio.setOnClickListener { onAudioClick() }
        gallerySaveNew.setOnClickListener { onSaveNewClick() }
        galleryDeleteNew.setOnClickListener { onDeleteNewClick() }

        try {
            // A missing extras bundle or a wrongly typed extra throws a RuntimeException, caught
            // below: the user gets a message and the activity finishes.
            mediaList = intent.extras!!.getSerializable("mediaList") as MutableList<Media>
            // stash incoming data in ViewModel
            mediaViewModel.setMediaList(mediaList)
            mediaClicked = intent.extras!!.getSerializable("mediaClicked") as Media
            // getInt and getBoolean fall back to 0 and false when a key is absent, so absent
            // permissions mean the matching buttons stay hidden.
            observationId = intent.extras!!.getInt("observationID")
            mediaCount = mediaList.size
            allowDelete = intent.extras!!.getBoolean("allowDelete")
            allowDownload = intent.extras!!.getBoolean("allowDownload")
            allowEdit = intent.extras!!.getBoolean("allowEdit")
            isNewCapture = intent.extras!!.getBoolean("isNewCapture")

            // Register internet connection observer
            val isConnected: LiveData<Boolean> = saveViewModel.isOnline
            // The !! requires the LiveData to deliver non-null values. The save button is toggled
            // here only when editing is not allowed.
            isConnected.observe(this, FunctionObserver { isConnected: Boolean? ->
                connected = isConnected!!
                Log.d("MainActivity", "IsConnected: $connected")
                if (!allowEdit) {
                    if (connected && !isNewCapture) {
                        showSaveIfNeeded()
                    } else hideSave()
                }
            })
            downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

            // find position of mediaClicked
            for (i in 0 until mediaList.size  ) {
                if (currentIndex == 0 && mediaList[i].id == mediaClicked.id) {
                    currentIndex = i
                    // stash incoming index in ViewModel
                    mediaViewModel.setCurrentIndex(currentIndex)
                }
            }
            // One player is created per activity and reused for all audio pages. It is released in
            // onDestroy.
            mediaPlayer = MediaPlayer().apply {
                setOnPreparedListener(this@GalleryActivity)
            }
            mediaPlayer?.setOnCompletionListener { player ->
                onAudioCompletion(player)
            }

            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                onPlaybackError(mp, what, extra)
            }

            // MediaController that stays visible until hidden
            mediaController = object : MediaController(this) {
                override fun show(timeout: Int) {
                    super.show(0) // Keep it visible indefinitely
                }
            }
        } catch(re: RuntimeException) {
            AppUtils.showLongMessage(this, this.resources.getString(R.string.no_playable_content))
            finish()
        }
        updateUi()

            // Live Data logic
            val savedImagePath = mediaViewModel.getSavedImagePath()
            savedImagePath.observe(
                this, FunctionObserver { imagePath: String? ->
                    // play the downloaded media file
                    if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO) {
                        playVideo(imagePath!!)
                    } else if (mediaViewModel.getCurrentMediaType() == MediaKind.AUDIO) {
                        playAudio(imagePath!!)
                    }
                })
            val savedVideoPath = mediaViewModel.getSavedVideoPath()
            // Acts only when openEditor set showChildGroups before downloading. The flag is
            // cleared first so later emissions do not reopen the editor. For example,
            // ".../dir/pic.jpg?sig=1" loses its query and passes "pic.jpg" as the editor's
            // filename.
            savedVideoPath.observe(
                this, FunctionObserver { videoPath: String? ->
                    // open the editor for the downloaded file
                    if (editViewModel.showChildGroups) {
                        editViewModel.showChildGroups = false
                        var theFile = videoPath
                        if (theFile!!.indexOf("?") >= 0) theFile = theFile.substring(0, theFile.indexOf("?"))
                        editViewModel.showFirstRunMessage = true
                        val filename = theFile.substring(theFile.lastIndexOf("/") + 1)
                        val cropIntent = Intent(this, ImageEditActivity::class.java)
                        cropIntent.putExtra("filename", filename as Serializable)
                        editLauncher.launch(cropIntent)
                    }
                })
            // The save button follows the view model's saved-status flag directly, overriding the
            // rules in showSaveIfNeeded.
            val saving = mediaViewModel.getSavedStatusLiveData()
            saving.observe(
                this, FunctionObserver { isSaving: Boolean? ->
                    if (isSaving!!) {
                        gallerySave.visibility = View.VISIBLE
                    } else gallerySave.visibility = View.GONE
                })
            // This local shadows the mediaCount field, so the field is changed only by
            // removeCurrentMedia. Any positive count from the view model drops the current page.
            val mediaCount = mediaViewModel.getMediaCountLiveData()
            mediaCount.observe(
                this, FunctionObserver { mediaSize: Int ->
                    if (mediaSize > 0) {
                        removeCurrentMedia()
                    }
                }
            )
            val messageString = mediaViewModel.getMessageLiveData()
            // Null and empty messages are ignored. Any other message is shown to the user as a
            // long message.
            messageString.observe(
                this,
                FunctionObserver { message: String? ->
                    if (message != null) {
                        if (message.isNotEmpty()) AppUtils.showLongMessage(this, message)
                    }
                })
    }

    /**
     * Stopping a player that never started can throw. Any exception is swallowed so release is
     * still attempted and super.onDestroy always runs.
     */
    override fun onDestroy() {
        // Unregister the page change callback
        viewPagerBase.unregisterOnPageChangeCallback(pageChangeListener)

        // Clean up audio player
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Exception) {
            // Catch any exceptions during release
        }

        super.onDestroy()
    }

    /**
     * The pager is rebuilt on every start, including after returning from the editor, and it
     * restores currentIndex without triggering the page callback.
     */
    override fun onStart() {
        super.onStart()

        // Set up view pager
        setupPager()
    }

    /**
     * The position is saved only when it is non-zero, so a stale 0 cannot overwrite a saved
     * position. Every non-video type goes through the MediaPlayer branch.
     */
    override fun onPause() {
        if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO) {
            if (playingMedia) {
                if (galleryVideo.currentPosition != 0) {
                    playbackPosition = galleryVideo.currentPosition
                }
                try {
                    galleryVideo.pause()
                } catch (_: Exception) {
                }
            }
        } else if (playingMedia) {
            // Audio logic paused
            if (mediaPlayer?.currentPosition != 0) {
                playbackPosition = mediaPlayer?.currentPosition ?: 0
            }
            try {
                mediaPlayer?.pause()
            } catch (_: Exception) {
            }
        }
        super.onPause()
    }

    /**
     * Resumes only media that was marked as playing, seeking back to the position saved in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO) {
            // Video logic resumed
            if (playingMedia) {
                galleryVideo.seekTo(playbackPosition)
                galleryVideo.start()
            }
        } else if (playingMedia) {
            // Audio logic resumed
            mediaPlayer?.seekTo(playbackPosition)
            mediaPlayer?.start()
        }
    }

    /**
     * A successful edit forwards the editor's "SavedImage" string, null if it is absent, and
     * closes the gallery. Any other result code leaves the gallery open.
     */
    private fun handleEditResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val returnIntent = Intent()
            val data = result.data

            if (data != null) {
                val rBundle = data.extras
                returnIntent.putExtra("SavedImage", rBundle?.getString("SavedImage"))
            }
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Each call builds a fresh controller bound to the VideoView, separate from the audio
     * controller field. start() may be called before the VideoView has prepared, and playback
     * begins once preparation completes.
     */
    private fun playVideo(videoPath: String) {
        galleryVideo.visibility = View.VISIBLE
        galleryPlay.visibility = View.GONE
        galleryCheckView.visibility = View.GONE

        val controller = MediaController(this).apply {
            setAnchorView(galleryVideo)
            setMediaPlayer(galleryVideo)
        }

        galleryVideo.apply {
            setMediaController(controller)
            setVideoPath(videoPath)
            start()

            // Use setOnCompletionListener to handle when video finishes playing
            setOnCompletionListener { player ->
                onVideoFinished(player)
            }
        }
    }

    /**
     * Restores the idle UI 1000 ms after the video ends, on the main thread.
     */
    private fun onVideoFinished(player: MediaPlayer) {
        // Reset UI after video completion
        Handler().postDelayed({
            showPlayButtonAfterVideo()
        }, 1000)
    }

    private fun showPlayButtonAfterVideo() {
        galleryVideo.visibility = View.GONE
        galleryPlay.visibility = View.VISIBLE
        playingMedia = false

        if (isNewCapture) {
            galleryCheckView.visibility = View.VISIBLE
        }
    }
    private fun updateButtonVisibility() {
        val theURL: String
        if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO
            || mediaViewModel.getCurrentMediaType() == MediaKind.AUDIO
        ) {
            galleryPlay.visibility = View.VISIBLE
            theURL = mediaList[currentIndex].video!!
        } else {
            galleryPlay.visibility = View.GONE
            theURL = mediaList[currentIndex].fullSize!!
        }
        var theFile = theURL
        if (theURL.indexOf("?") > 0) theFile = theURL.substring(0, theURL.indexOf("?"))
        val filename = theFile.substring(theFile.lastIndexOf("/") + 1)
        // The flag is reset before each check, so moving to an unsaved page re-enables the save
        // button.
        fileSaved = false
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // media file has already been saved to device
            val mediaFile: File = AppUtils2.instance.getPublicMediaFile(filename)
            if (mediaFile.exists()) {
                Log.d(logTag, "Saved File found - size: " + mediaFile.length())
                Log.d(logTag, "Saved File found - path: " + mediaFile.path)
                gallerySave.visibility = View.GONE
                fileSaved = true
            }
        }
        if (allowDownload) {
            if (fileSaved) {
                gallerySave.visibility = View.GONE
            } else showSaveIfNeeded()
        } else gallerySave.visibility = View.GONE
        if (allowEdit) {
            // The edit button appears only on photo pages, and only when editing is allowed.
            if (mediaViewModel.getCurrentMediaType() == MediaKind.PHOTO) {
                galleryEdit.visibility = View.VISIBLE
            } else galleryEdit.visibility = View.GONE
        } else galleryEdit.visibility = View.GONE
    }

    private fun onEditClick() {
        openEditor()
    }

    private fun onDeleteClick() {
        confirmDelete()
    }

    private fun onSaveClick() {
        // Despite its name, requestDeleteWithPermission saves the current media through the view
        // model.
        requestDeleteWithPermission()
    }

    /**
     * Discards a new capture by deleting both fixed capture file names from the app's files
     * directory, whichever exists, and reports RESULT_CANCELED.
     */
    private fun onDeleteNewClick() {
        // Delete the captured audio and video files
        val filesDir = filesDir
        AppUtils2.instance.deleteFileInDir(filesDir, "AUDIO_CAPTURE.mp3")
        AppUtils2.instance.deleteFileInDir(filesDir, "VIDEO_CAPTURE.mp4")
        val resultIntent = Intent()
        setResult(RESULT_CANCELED, resultIntent)
        finish()
    }

    /**
     * Keeps a new capture by reporting RESULT_OK with an empty intent.
     */
    private fun onSaveNewClick() {
        val resultIntent = Intent()
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun onAudioClick() {
        // The overridden show keeps the audio controller visible until it is hidden explicitly.
        mediaController?.show()
    }

    private fun onPlayClick() {
        onPlayClicked()
    }

    private fun onPlayClicked() {
        playingMedia = true
        val theVideo = mediaList[viewPagerBase.currentItem].video

        if (theVideo!!.indexOf("https") == 0) {
            var theFile = theVideo.substring(0, theVideo.indexOf("?"))
            val filename = theFile.substring(theFile.lastIndexOf("/") + 1)
            val file = File(this.cacheDir, filename)
            if (!file.exists()) { //not in cache

                if (!connected) AppUtils.showLongMessage(this, this.resources.getString(R.string.no_internet_video))
                else {
                    galleryPlay.visibility = View.GONE
                    AppUtils.showLongMessage(this, this.resources.getString(R.string.downloading_video_message))
                    mediaViewModel.saveMediaFile(theVideo, file.path, true)
                }
            } else { //Open video
                val videoFile = file.absolutePath
                if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO) playVideo(videoFile) else if (mediaViewModel.getCurrentMediaType() == MediaKind.AUDIO) playAudio(videoFile)
            }
        } else { //Open video
            if (mediaViewModel.getCurrentMediaType() == MediaKind.VIDEO) playVideo(theVideo) else if (mediaViewModel.getCurrentMediaType() == MediaKind.AUDIO) playAudio(theVideo)
        }
    }

    /**
     * A positive media count from the view model triggers this. An empty list is returned to the
     * caller. Otherwise the index steps back one and the page count drops one: deleting page 2 of
     * 4 (index 1) leaves index 0 and 3 pages.
     */
    private fun removeCurrentMedia() {
        // If the list has become empty after removal
        if (mediaList.isEmpty()) {
            val resultIntent = Intent()
            resultIntent.putExtra("mediaList", mediaList as Serializable)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            currentIndex--
            mediaCount--
            if (currentIndex == -1) {
                currentIndex = 0
                mediaViewModel.setCurrentIndex(currentIndex)
            }
            try {
                // Notify and update the adapter
                viewPagerBase.adapter?.notifyDataSetChanged()
                viewPagerBase.setCurrentItem(currentIndex)
                updateUi()
            } catch (e: IllegalArgumentException) {
                // Exception handling in case of IllegalArgumentException
                val resultIntent = Intent()
                resultIntent.putExtra("mediaList", mediaList as Serializable)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }


    /**
     * A cached remote photo is copied into filesDir, if not already there, and the editor opens on
     * its filename. An uncached one, when online, is downloaded into filesDir with showChildGroups
     * set, so the savedVideoPath observer opens the editor later. Non-https paths pass their last
     * segment directly.
     */
    private fun openEditor() {
        val theUrl = mediaList[currentIndex].fullSize

        if (theUrl!!.indexOf("https") == 0) {
            var theFile = theUrl.substring(0, theUrl.indexOf("?"))
            val filename = theFile.substring(theFile.lastIndexOf("/") + 1)
            val file = File(this.cacheDir, filename)

            if (!file.exists()) {
                if (!connected) AppUtils.showLongMessage(this, this.resources.getString(R.string.no_internet_edit)) else {
                    AppUtils.showLongMessage(this, this.resources.getString(R.string.downloading_edit_message))
                    val fileLocation = File(this.filesDir, filename)
                    editViewModel.showChildGroups = true
                    mediaViewModel.saveMediaFile(theUrl, fileLocation.path, false, true)
                }
            } else {
                val newFile = File(this.filesDir, filename)
                if (!newFile.exists()) file.copyTo(newFile)
                editViewModel.showFirstRunMessage = true
                val cropIntent = Intent(this, ImageEditActivity::class.java).apply {
                    putExtra("filename", filename as Serializable)
                }
                editLauncher.launch(cropIntent)
            }
        } else {
            val theFile = theUrl.substring(theUrl.lastIndexOf("/") + 1)
            editViewModel.showFirstRunMessage = true
            val cropIntent = Intent(this, ImageEditActivity::class.java).apply {
                putExtra("filename", theFile as Serializable)
            }
            editLauncher.launch(cropIntent)
        }
    }

    // Storage permission is only requested up to API 28
    private fun requestDeleteWithPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mediaViewModel.saveCurrentMedia()
        } else {
            // If permission is denied, nothing is saved and no message is shown.
            permissionRequester
                .withPermissions(Permission.ReadWriteStoragePermission.INSTANCE)
                .request { isPermitted: Boolean ->
                    if (isPermitted) {
                        mediaViewModel.saveCurrentMedia()
                    }
                }
        }
    }

    /**
     * Only starts the loading state, which makes the Compose dialog appear. The actual removal
     * waits for the user to confirm.
     */
    private fun confirmDelete() {
        mediaViewModel.startLoading()
    }
}
