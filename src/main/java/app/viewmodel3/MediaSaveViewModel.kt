/*
 * Saves the selected media item to public storage and deletes items, and reports progress to the
 * UI through LiveData and a loading StateFlow. The caller passes the list with setMediaList and
 * picks an entry with setCurrentIndex. saveCurrentMedia and removeCurrentMedia then act on that
 * entry, using getCurrentMediaType to choose between the full-size and video sources. Remote https
 * sources go through saveMediaFile, which runs downloadFile on the IO dispatcher, starts a media
 * scan and posts either the saved path or an error message. Local sources are copied directly.
 */
package app.viewmodel3

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.ui.MediaKind
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import com.weltalia.tapestryandroid.objects.Media
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID

class MediaSaveViewModel(
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {

    private val logTag = "javaClass"

    private val loadingState = MutableStateFlow(false)
    private val savedImagePath = MutableLiveData<String>()
    private val savedVideoPath = MutableLiveData<String>()
    private val savedStatusState = MutableLiveData<Boolean>()
    private val currentIndex = MutableLiveData<Int>()
    private val mediaCountState = MutableLiveData<Int>()
    private val messageState = MutableLiveData("")
    /**
     * The list is held by reference, so removeCurrentMedia removes entries from the same list
     * object that the caller passed to setMediaList.
     */
    private var mediaList: MutableList<Media> = ArrayList()

    /**
     * The index starts at 0, so the first entry is current until setCurrentIndex is called, and
     * getCurrentMediaType never sees a null index.
     */
    init {
        currentIndex.value = 0
        mediaCountState.value = 0
    }

    /**
     * Returns true only when the number of bytes written equals the Content-Length header; any
     * other outcome deletes the partial file. For example, a header of 2048 with reads of 1024 and
     * 1024 gives 2048 and true, while a network error after 1024 bytes gives 1024 against 2048 and
     * the file is removed.
     */
    private fun downloadFile(urlString: String?, fileName: String): Boolean {
        var urlCon: HttpURLConnection? = null
        var contentLength = -1
        var currentLength = 0
        var data: DataInputStream? = null
        var output: FileOutputStream? = null
        try {
            val currentURL = URL(urlString)
            urlCon = currentURL.openConnection() as HttpURLConnection
            urlCon.setRequestMethod("HEAD")
            // A missing or non-numeric Content-Length returns false before any file is created,
            // and the finally block still disconnects.
            contentLength = urlCon.getHeaderField("Content-Length")?.toIntOrNull() ?: return false
            // The body is read from a new stream opened on the URL, not from the HEAD connection.
            data = DataInputStream(currentURL.openStream())
            val buffer = ByteArray(1024)
            output = FileOutputStream(File(fileName))
            currentLength = 0
            var count = 1 //initial setup so we can enter the loop
            while (count > 0) {
                count = data.read(buffer)
                if (count > 0) {
                    currentLength += count
                    output.write(buffer, 0, count)
                }
            }
            output.close()
            data.close()
        } catch (mfe: MalformedURLException) {
            Log.e(logTag, "malformed url error", mfe)
        } catch (ioe: IOException) {
            Log.e(logTag, "io error", ioe)
        } catch (se: SecurityException) {
            Log.e(logTag, "security error", se)
        } catch (ise: IllegalStateException) {
            Log.e(logTag, "IllegalStateException, probably lost network before trying to get content length", ise)
        } finally {
            try { output?.close() } catch (e: IOException) { }
            try { data?.close() } catch (e: IOException) { }
            urlCon?.disconnect()
        }
        // If an exception happened before the header was read, contentLength stays -1 and
        // currentLength stays 0, so the method reports failure.
        return if (currentLength == contentLength) true else {
            val downloadFile = File(fileName)
            if (downloadFile.exists()) {
                downloadFile.delete()
            }
            false
        }
    }

    fun saveCurrentMedia() {
        val media = mediaList[currentIndex.value!!]
        // Photos and other kinds download fullSize; video and audio use the video field.
        val mediaURL: String = if (getCurrentMediaType() != MediaKind.VIDEO && getCurrentMediaType() != MediaKind.AUDIO) {
            media.fullSize!!
        } else {
            media.video!!
        }

        // Strip any query string before taking the extension
        val questionIndex = mediaURL.indexOf("?")
        val filenameUse: String = if (questionIndex >= 0) mediaURL.substring(0, questionIndex) else mediaURL
        val filenameExt = filenameUse.substring(filenameUse.lastIndexOf("."))
        // A random UUID with its hyphens removed gives a 32-character name, so each save gets a
        // fresh file name, for example 32 hex digits followed by .mp4.
        var filename = UUID.randomUUID().toString()
        filename = filename.replace("-", "")
        filename += filenameExt

        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file = AppUtils2.getPublicMediaFile(filename)
            // Only sources that start with https are downloaded; anything else is treated as a
            // local file path.
            if (mediaURL.indexOf("https") == 0) {
                messageState.value = AppUtils2.getFormattedString(R.string.ui_downloading)

                // This runs asynchronously. Passing false for both flags makes saveMediaFile post
                // the saved-to-storage message instead of a path.
                saveMediaFile(mediaURL, file.path, false, false)
            } else {
                // The copy runs on the calling thread, and with overwrite set to false, copyTo
                // throws if the target already exists.
                File(mediaURL).copyTo(file, overwrite = false)
            }
            // This is set right away, before any asynchronous download finishes; saveMediaFile
            // posts true later if the download fails.
            savedStatusState.setValue(false)
        }
    }

    fun setCurrentIndex(index: Int) { currentIndex.value = index }

    fun setMediaList(list: MutableList<Media>) { this.mediaList = list }

    fun saveMediaFile(
        uri: String,
        filepath: String,
        isImage: Boolean,
        isVideo: Boolean = false,
    ) {
        // The work runs on the injected IO dispatcher, so results are sent with postValue rather
        // than setValue.
        viewModelScope.launch(dispatchers.io()) {
            if (downloadFile(uri, filepath)) {
                val paths = ArrayList<String>(1)
                paths.add(filepath)
                // Asks the media scanner to index the new file; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(
                    App.instance,
                    paths.toTypedArray(), null
                ) { path: String?, uri1: Uri? -> onScanCompleted(path, uri1) }
                if (!isVideo && !isImage) messageState.postValue(AppUtils2.getFormattedString(R.string.ui_file_saved_to_storage))
                if (isImage) {
                    savedImagePath.postValue(filepath)
                }
                if (isVideo) {
                    savedVideoPath.postValue(filepath)
                }
            } else {
                savedStatusState.postValue(true)
                messageState.postValue(AppUtils2.getFormattedString(R.string.ui_error_saving))
            }
        }
    }

    // Nothing to do once the media scan has finished
    private fun onScanCompleted(path: String?, uri: Uri?) {
    }


    fun startLoading() { loadingState.value = true }

    fun stopLoading() { loadingState.value = false }

    /**
     * A null index, or one outside mediaList, gives ERROR, so the lookup never reads past the
     * list. The local and remote variants of each type map to the same kind.
     */
    fun getCurrentMediaType(): MediaKind
        = when (val index = currentIndex.value) {
            null -> MediaKind.ERROR
            in 0 until mediaList.size -> when (mediaList[index].type) {
                "photo", "remotePhoto" -> MediaKind.PHOTO
                "video", "remoteVideo" -> MediaKind.VIDEO
                "audio", "remoteAudio" -> MediaKind.AUDIO
                else -> MediaKind.OTHER
            }
            else -> MediaKind.ERROR
        }

    /**
     * Does nothing when no index is set.
     */
    fun removeCurrentMedia() {
        currentIndex.value?.let {
            val media = mediaList[it]
            AppUtils2.deleteFile(media.fullSize)
            // The type is checked before removeAt, because getCurrentMediaType reads the entry at
            // the current index and would see the next item after the removal.
            if (getCurrentMediaType() == MediaKind.VIDEO || getCurrentMediaType() == MediaKind.AUDIO) {
                AppUtils2.deleteFile(media.video)
            }
            mediaList.removeAt(it)
            // The count is set to the removed index plus one, so removing index 2 sets it to 3.
            mediaCountState.value = it + 1
        }
    }

    fun confirmRemoval() {
        loadingState.value = false
        removeCurrentMedia()
    }

    /**
     * Exposes a read-only view, so only this class changes the loading flag.
     */
    fun getLoadingFlow(): StateFlow<Boolean> {
        return loadingState.asStateFlow()
    }
    fun getSavedImagePath(): LiveData<String> = savedImagePath
    fun getSavedVideoPath(): LiveData<String> = savedVideoPath
    fun getSavedStatusLiveData(): LiveData<Boolean> = savedStatusState
    fun getMediaCountLiveData(): LiveData<Int> = mediaCountState
    fun getMessageLiveData(): LiveData<String> = messageState
}
