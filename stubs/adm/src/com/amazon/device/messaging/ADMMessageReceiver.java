// Stand-in for Amazon Device Messaging's receiver base class (com.amazon.device.messaging), which no
// registry serves: only what the app's utils/ADMMessageHandler.Receiver calls. See README.md beside src/.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ADM's registration and message broadcasts and hands each on to the handler service it
 * was made for.
 */
public abstract class ADMMessageReceiver extends BroadcastReceiver {
    private final Class<? extends ADMMessageHandlerBase> handler;

    protected ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, handler));
    }
}
