/*
 * Handles push messages: when one carries a data payload, its entries are logged and a non-blank
 * notification body is saved through AppPreferences as the current base URL, with the
 * reference-material-created flag set; refreshed tokens are only logged.
 */
package com.weltalia.tapestryandroid.api

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.assessment.AppPreferences

class FirebaseMessaging : FirebaseMessagingService() {

    private val tag = "TAP - FirebaseMessaging"
    private val messageStore = AppPreferences()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(tag, "From: ${remoteMessage.from!!}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            remoteMessage.data.keys.forEach { key: String ->
                Log.i(tag, "key: $key, value: ${remoteMessage.data[key]}")
            }
            // The URL comes from the notification body, not the data map; the data map only gates
            // this step.
            val baseUrl: String? = remoteMessage.notification?.body
            if (baseUrl == null || baseUrl.isBlank()) {
                return
            }

            messageStore.setBaseUrlCurrent(remoteMessage.notification?.body!!)
            messageStore.setReferenceMaterialCreated(true)
        }
    }

    override fun onNewToken(token: String) {
        Log.d(tag, "Refreshed token: $token")
    }
}
