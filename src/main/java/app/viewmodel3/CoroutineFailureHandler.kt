/*
 * Coroutine exception handler that answers any uncaught failure in a coroutine carrying it by
 * telling the view model that loading is done; the exception itself is not inspected.
 */
package app.viewmodel3

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineFailureHandler(
    private val viewModel: ObservationsViewModel2
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.markLoadingDone()
    }
}
