/*
 * Finishes a create-session request from the lock screen. The view model interprets the result
 * first. If a session was created, the code records the time and clears the offline-user entries.
 * It then renames the stored credentials and the visible offline user to the given name, and
 * requeues pending observations and updates for encounter types 7, 6 and 16 with new enrolled or
 * count values before saving the authentication. Afterwards it publishes the authentication state,
 * starts biometric setup for a created session and removes the current user's sessions when the
 * result counts as successful. After a short pause it posts a logout state for authentication
 * errors.
 */
package app.viewmodel3

import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.sync.Result
import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.AuthenticationState
import com.weltalia.tapestryandroid.toAuthenticationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Takes the sync result and attempt number, passed on to the view model, and the name to apply to
 * the matching stored user records.
 */
class ImportSyncCoroutine(
	private val viewModel: LockScreenViewModel,
	private val result: Result,
	private val attempt: Int,
	private val name: String) {

	suspend fun invokeScope(scope: CoroutineScope){

		// The waiting flag is cleared before the response is handled, so it is off whatever the
		// outcome.
		viewModel.setWaitingForResponse(false)
		val handleCreateSessionResponseResponse = viewModel.handleCreateSessionResponse(
			result,
			attempt)
		var messageSaving = ""

		when (handleCreateSessionResponseResponse) {
			is AuthenticationResult.SessionCreated -> {
				viewModel.preferences.setLastAuthenticateTimestamp(System.currentTimeMillis())

				viewModel.usersCanWorkOffline.deleteUsersCanWorkOffline(
					handleCreateSessionResponseResponse.authentication.userId,
					handleCreateSessionResponseResponse.authentication.server
				)

				//Renaming StoredUser returned from the server
				val storedUser = viewModel.storedCredentialsRepository.getStoredCredentials(
					handleCreateSessionResponseResponse.authentication.userId,
					handleCreateSessionResponseResponse.authentication.server
				)
				// The stored credentials are renamed only when a record exists for the same user
				// and server, and its non-empty name differs from the given one. A stored name of
				// "" is never overwritten.
				if (storedUser != null
					&& (storedUser.userId == handleCreateSessionResponseResponse.authentication.userId)
					&& (storedUser.server == handleCreateSessionResponseResponse.authentication.server)
					&& storedUser.name != name
					&& storedUser.name.isNotEmpty()) {
					storedUser.name = name
					viewModel.storedCredentialsRepository.update(storedUser)
					// Uses a formatted string resource to tell the user that the stored
					// credentials were renamed.
					messageSaving = AppUtils2.getFormattedString(2131886816)
				}

				//Renaming UserCanWorkOffline returned from the server
				val usersCanWorkOffline = viewModel.sessionDao.getVisibleUsersCanWorkOffline(
					handleCreateSessionResponseResponse.authentication.userId,
					handleCreateSessionResponseResponse.authentication.server
				)

				if (usersCanWorkOffline != null
					&& (usersCanWorkOffline.userId
						== handleCreateSessionResponseResponse.authentication.userId)
					&& (usersCanWorkOffline.server
						== handleCreateSessionResponseResponse.authentication.server)
				) {
					//Rename loggedInUser with the value of name
					if (usersCanWorkOffline.id != 0 && usersCanWorkOffline.name != name) {
						usersCanWorkOffline.name = name
						viewModel.sessionDao.updateUsersCanWorkOffline(usersCanWorkOffline)

						// A blank message means the credentials were not renamed, so only the
						// offline user changed. Otherwise both records changed and the combined
						// message is used.
						if (messageSaving.isBlank()) {
							messageSaving = AppUtils2.getFormattedString(2131886817)
						} else {
							messageSaving = AppUtils2.getFormattedString(2131886815)
						}
					}
				}

				// A message is posted only when at least one rename happened.
				if (messageSaving.isNotBlank()) {
					viewModel.errorMessageLiveData.postValue(messageSaving)
				}

				//Reset the queued observations and updates of encounter type 7
				viewModel.queuedObservationsRepository.getQueuedObservationsPage(
					handleCreateSessionResponseResponse.authentication.userId,
					handleCreateSessionResponseResponse.authentication.server,
					7
				).forEach { queuedObservations ->
					viewModel.queuedObservationsRepository.deleteQueuedObservations(
						queuedObservations)
					// Each queued observation is deleted, given an enrolled value of 0 and
					// inserted again, not updated in place.
					queuedObservations.setEnrolled(0)
					viewModel.queuedObservationsRepository.insertQueuedObservations(
						queuedObservations)
				}

				var queuedUpdatesEntry = viewModel.queuedUpdatesRepo.getAllQueuedUpdates(
					userId =
					handleCreateSessionResponseResponse.authentication.userId,
					server =
					handleCreateSessionResponseResponse.authentication.server,
					enrolledEncounterExists = 7)

				// The queued updates for type 7 follow the same delete, reset count to 0 and
				// reinsert pattern.
				queuedUpdatesEntry.forEach { queuedUpdateEntry ->

					viewModel.queuedUpdatesRepo.deleteQueuedUpdateEntry(queuedUpdateEntry)
					queuedUpdateEntry.setCount(0)
					viewModel.queuedUpdatesRepo.insertQueuedUpdate(queuedUpdateEntry)
				}

				//Reset the queued observations and updates of encounter type 6
				viewModel.queuedObservationsRepository.getQueuedObservationsPage(
					handleCreateSessionResponseResponse.authentication.userId,
					handleCreateSessionResponseResponse.authentication.server,
					6
				).forEach { queuedObservations ->
					viewModel.queuedObservationsRepository.deleteQueuedObservations(
						queuedObservations)
					// Type 6 observations get the same reset to an enrolled value of 0 as type 7.
					queuedObservations.setEnrolled(0)
					viewModel.queuedObservationsRepository.insertQueuedObservations(
						queuedObservations)
				}

				queuedUpdatesEntry = viewModel.queuedUpdatesRepo.getAllQueuedUpdates(
					userId =
					handleCreateSessionResponseResponse.authentication.userId,
					server =
					handleCreateSessionResponseResponse.authentication.server,
					enrolledEncounterExists = 6)

				queuedUpdatesEntry.forEach { queuedUpdateEntry ->

					viewModel.queuedUpdatesRepo.deleteQueuedUpdateEntry(queuedUpdateEntry)
					queuedUpdateEntry.setCount(0)
					viewModel.queuedUpdatesRepo.insertQueuedUpdate(queuedUpdateEntry)
				}

				//Set the count of the queued updates of encounter type 16 to 10
				val queuedUpdatesEntry2 = viewModel.queuedUpdatesRepo.getAllQueuedUpdates(
					userId =
					handleCreateSessionResponseResponse.authentication.userId,
					server =
					handleCreateSessionResponseResponse.authentication.server,
					enrolledEncounterExists = 16)

				queuedUpdatesEntry2.forEach { queuedUpdateEntry ->

					viewModel.queuedUpdatesRepo.deleteQueuedUpdateEntry(queuedUpdateEntry)
					// Unlike types 7 and 6, type 16 updates get a count of 10, not 0.
					queuedUpdateEntry.setCount(10)
					viewModel.queuedUpdatesRepo.insertQueuedUpdate(queuedUpdateEntry)
				}

				// The authentication is saved only after all the renames and queue resets for this
				// user and server are done.
				viewModel.saveAuthentication(
					(handleCreateSessionResponseResponse as AuthenticationResult.SessionCreated).authentication)
			}

			else -> {}
		}

		// This sets value directly, unlike the postValue calls elsewhere, so observers get the new
		// state at once, whatever the result type.
		viewModel.authStateLiveData.value =
			handleCreateSessionResponseResponse.toAuthenticationState()

		if (handleCreateSessionResponseResponse is AuthenticationResult.SessionCreated) {
			viewModel.authenticateWithBiometricsFor(
				(handleCreateSessionResponseResponse).authentication)
		}

		// The success check is left to the view model. currentUserId is force-unwrapped, so a null
		// id throws here.
		if (viewModel.isSuccessfulResult(handleCreateSessionResponseResponse)) {

		//Remove the sessions stored for the current session id
		viewModel.preferences.currentUserId!!.let {
			viewModel.lockScreenDao.getSessions(sessionId = it).apply {
				forEach { session ->
					viewModel.lockScreenDao.deleteSession(session)
				}
			}
		}
		}

		// Suspends for 250 milliseconds after the state update before any error logout is posted.
		delay(250)

		when (handleCreateSessionResponseResponse) {
			is AuthenticationResult.AuthenticationError -> {
				// The force-unwrap throws if the error has no localized message. Otherwise the
				// message goes into a LogoutWithError state.
				val message = (handleCreateSessionResponseResponse as AuthenticationResult.AuthenticationError).error.localizedMessage!!
				viewModel.authStateLiveData.postValue(
					AuthenticationState.LogoutWithError(message))
			}

			else -> {}
		}
	}
}
