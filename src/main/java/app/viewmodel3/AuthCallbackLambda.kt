/*
 * Adapts a (Result) -> Unit callback: when invoked, it launches a coroutine on the view model's IO
 * dispatcher that builds a code-based authentication request against the session's base URL, with
 * a callback keyed by id, and adds it to the view model's request queue.
 */
package app.viewmodel3

import androidx.lifecycle.viewModelScope
import app.sync.Result
import com.weltalia.tapestryandroid.objects.Authentication
import kotlinx.coroutines.launch

internal class AuthCallbackLambda(
    private val viewModel: ObservationsViewModel2,
    private val authentication: Authentication,
    private val id: Int,
    private val code: String
) : (Result) -> Unit {
    /**
     * The incoming Result is ignored; only the constructor values shape the request.
     */
    override fun invoke(it: Result) {
        viewModel.viewModelScope.launch(viewModel.dispatcherProvider.io()) {
            val repository = viewModel.loginRepository
            val baseUrl = viewModel.sessionManager.baseUrl
            val callback = viewModel.createAuthCallback(id)
            val request = repository.authenticateWithCode(baseUrl, authentication, id, code, callback)
            viewModel.requestQueue.add(request)
        }
    }
}
