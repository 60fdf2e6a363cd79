/*
 * Keeps only the URIs typed "AUDIO" and reads each one's duration with MediaMetadataRetriever. It
 * collects file paths for clips under the limit plus a 15-second allowance. Oversized clips
 * instead set message, finished and error LiveData. If any path was accepted, capture state and
 * mode are set before the paths go to the audio queue.
 */
package app.viewmodel3

import android.media.MediaMetadataRetriever
import android.net.Uri
import app.assessment.AppUtils2
import com.weltalia.tapestryandroid.R

/**
 * Sole job: filter the chosen audio URIs by duration, resolve accepted ones to file
 * paths, and dispatch to the appropriate queue action.
 */
class AudioDurationFilter(
    private val uris: List<Uri>,
    private val viewModel: NewObservationViewModel,
    private val maxDurationSeconds: Int
) {
    suspend fun run() {
        val uriFiles = uris.filter { AppUtils2.getUriFileType(it) == "AUDIO" }
        val acceptedPaths = ArrayList<String>()
        for (uri in uriFiles) {
            try {
                val mmr = MediaMetadataRetriever()
                val duration = try {
                    mmr.setDataSource(viewModel.appContext, uri)
                    // A missing duration value counts as 0 ms, so such a clip passes the length
                    // check.
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLong() ?: 0L
                } finally {
                    // Released in finally so the retriever is freed even when setDataSource or
                    // parsing throws.
                    mmr.release()
                }
                // Milliseconds with a 15 s grace: for maxDurationSeconds 60, anything under 75000
                // ms is accepted.
                if (duration < (maxDurationSeconds + 15) * 1000) {
                    val path = viewModel.fileHelper.getRealPath(viewModel.appContext, uri)
                    // A clip that resolves to no path is dropped without setting any error.
                    if (path != null) acceptedPaths.add(path)
                } else {
                    viewModel.messageLive.value = AppUtils2.getFormattedString(R.string.failed_upload)
                    viewModel.finishedLive.value = false
                    viewModel.errorLive.value =
                        AppUtils2.formatDurationShort(maxDurationSeconds)
                }
            } catch (_: Exception) {
                // A failure on one URI sets only this error and the loop moves on.
                viewModel.errorLive.value = AppUtils2.getFormattedString(R.string.error_analyzing)
            }
        }
        if (acceptedPaths.isNotEmpty()) {
            viewModel.audioCaptureState = 1
            // audioCaptureMode receives the number of accepted paths, not a mode constant.
            viewModel.audioCaptureMode = acceptedPaths.size
            viewModel.dispatchQueueAudioFiles(acceptedPaths, false, false)
        }
    }
}
