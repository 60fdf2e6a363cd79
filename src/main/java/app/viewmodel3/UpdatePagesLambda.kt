/*
 * Suspend block that marks each page as a draft when its observation is queued for the current
 * user and project, then posts the whole list to the view model's pages LiveData.
 */
package app.viewmodel3

import com.weltalia.tapestryandroid.objects.Page
import kotlinx.coroutines.CoroutineScope

internal class UpdatePagesLambda(
    private val pages: List<Page>,
    private val viewModel: ObservationsViewModel2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (page in pages) {
            val queued = viewModel.queueRepository.isObservationQueued(
                viewModel.sessionManager.userId!!, viewModel.sessionManager.projectId!!, page.id!!
            )
            if (queued) { page.draft = true }
        }
        viewModel.mutablePages.postValue(pages)
    }
}
