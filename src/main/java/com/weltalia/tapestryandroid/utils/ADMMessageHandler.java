package com.weltalia.tapestryandroid.utils;

public class ADMMessageHandler extends e.a.a.a.a {
    public static class Receiver extends e.a.a.a.b {
        public Receiver() {
            // Passes the handler class so this receiver is tied to ADMMessageHandler.
            super(ADMMessageHandler.class);
            throw null;
        }
    }

    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
        throw null;
    }
}
