/*
 * Suspend block that completes a login from a raw Result. A newly created session clears
 * offline-user records, stores the authentication, and fetches and stores the current user. Any
 * authenticated result then re-saves the user's stored items and signals completion.
 */
package app.viewmodel3

import app.sync.Result
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.objects.CurrentUser
import kotlinx.coroutines.CoroutineScope

internal class LoadFiltersLambda(
    private val viewModel: ObservationsViewModel2,
    private val result: Result,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val authResult = viewModel.parseResult(result)
        if (authResult is AuthenticationResult.SessionCreated) {
            val offlineRepository = viewModel.usersCanWorkOfflineRepository
            val maxValue = authResult.authentication.maxValue
            val minValue = authResult.authentication.minValue
            offlineRepository.deleteUsersCanWorkOffline(maxValue, minValue)
            viewModel.saveAuthentication(authResult.authentication)
            val response = viewModel.usersRepository.getUser(maxValue, id, minValue)
            val json = response.data
            // An empty response body yields a null user without any parse attempt.
            val user = if (json != "") {
                app.assessment.AppUtils.fromJson(
                    app.assessment.AppUtils.unescapeQuotes(json),
                    CurrentUser::class.java
                )
            } else null
            // A null user, or a parsed user whose id is not 0, is saved and settings are cleared;
            // a parsed user with id 0 changes nothing.
            if (user == null || user.id != 0) {
                viewModel.sessionManager.saveCurrentUser(user)
                app.assessment.AppUtils2.clearSettings()
            }
        }
        if (!viewModel.isAuthenticated(authResult)) return
        // userId!! throws if the session holds no user id at this point.
        val dbFilters = viewModel.loginRepository.fetchItems(viewModel.sessionManager.userId!!)
        for (item in dbFilters) { viewModel.loginRepository.saveItem(item) }
        // postValue is used because this may run off the main thread.
        viewModel.mutableLoadComplete.postValue(true)
    }
}
