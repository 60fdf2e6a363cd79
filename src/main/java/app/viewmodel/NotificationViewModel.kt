/*
 * Saves notifications by launching the insert in viewModelScope and returning at once, so the
 * caller is not told when the insert finishes.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model2.DbNotifications
import app.repository.NotificationsRepository
import kotlinx.coroutines.launch

class NotificationViewModel(private val notificationsRepository: NotificationsRepository):ViewModel() {

    fun saveNotifications(Notifications: DbNotifications){
        viewModelScope.launch {
            notificationsRepository.insertNotification(Notifications)
        }
    }
}
