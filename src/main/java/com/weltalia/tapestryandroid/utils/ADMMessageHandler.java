/*
 * Connects the app to Amazon Device Messaging, pairing a broadcast receiver with this
 * message-handling class.
 */
package com.weltalia.tapestryandroid.utils;

public class ADMMessageHandler extends com.amazon.device.messaging.ADMMessageHandlerBase {
    public static class Receiver extends com.amazon.device.messaging.ADMMessageReceiver {
        public Receiver() {
            // Registers this handler class with the receiver so received messages are routed to
            // it.
            super(ADMMessageHandler.class);
        }
    }

    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }
}
