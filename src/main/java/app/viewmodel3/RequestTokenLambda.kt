/*
 * Suspend block that runs a caller hook first, then builds a request for users able to receive
 * push notifications for the given user and project. It sends the request through the view model's
 * API client, logging the first callback's value under the view model's tag; the second callback
 * does nothing.
 */
package app.viewmodel3

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class RequestTokenLambda(
    private val beforeRequest: () -> Unit,
    private val viewModel: ObservationsViewModel2,
    private val userId: Int,
    private val projectId: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        beforeRequest.invoke()
        val repository = viewModel.usersCanReceivePushNotificationsRepository
        val request = repository.fetchAllUsersCanReceivePushNotifications(userId, projectId)
        viewModel.apiClient.send(request, {
            Log.d(viewModel.tag, "SET TOKEN RESPONES: $it")
        }, { _, _ -> })
    }
}
