/*
 * Saves a chapter's push-notification preference through the repository in a background coroutine,
 * so the caller returns without waiting for the insert.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.ChapterItem
import app.repository.UsersCanReceivePushNotificationsRepository
import kotlinx.coroutines.launch

class PushNotificationViewModel(
    private val repository: UsersCanReceivePushNotificationsRepository
) : ViewModel() {
    /** Store this chapter as *push-notification-enabled*. */
    fun savePushPreference(chapter: ChapterItem) {
        // Tied to viewModelScope, so the insert is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            repository.insertUsersCanReceivePushNotifications(chapter)
        }
    }
}
