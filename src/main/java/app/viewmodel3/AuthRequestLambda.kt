/*
 * Suspend block that builds a token-based authentication request against the session's base URL,
 * with a callback created for id, and adds it to the view model's request queue.
 */
package app.viewmodel3

import com.weltalia.tapestryandroid.objects.Authentication
import kotlinx.coroutines.CoroutineScope

internal class AuthRequestLambda(
    private val viewModel: ObservationsViewModel2,
    private val authentication: Authentication,
    private val token: String,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused, and the request is only queued here, not awaited.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.loginRepository
        val baseUrl = viewModel.sessionManager.baseUrl
        val callback = viewModel.createAuthCallback(id)
        val request = repository.authenticateWithToken(baseUrl, authentication, token, callback)
        viewModel.requestQueue.add(request)
    }
}
