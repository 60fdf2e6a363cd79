// Stand-in for Amazon Device Messaging's handler base class (com.amazon.device.messaging), which no
// registry serves: only what the app's utils/ADMMessageHandler calls. See README.md beside src/.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * The service that receives what the ADM receiver hands on. The app's handler only passes its
 * class name up; as the app's handler adds no callbacks, an intent handed on here is taken and
 * dropped.
 */
public abstract class ADMMessageHandlerBase extends IntentService {
    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
