package app.viewmodel3

import android.net.Uri
import app.assessment.RealPathResolver

/**
 * Sole job: resolve a Uri to a file path and hand it to dispatchImportDocument.
 */
class AttachmentUriLoader(
    private val resolver: RealPathResolver,
    private val viewModel: NewObservationViewModel,
    private val uri: Uri
) {
    suspend fun run() {
        // An unresolvable Uri makes !! throw, so nothing is dispatched and the exception reaches
        // the caller.
        val real = resolver.getRealPath(viewModel.appContext, uri)!!
        viewModel.dispatchImportDocument(real)
    }
}
