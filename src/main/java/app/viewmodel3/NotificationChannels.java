package app.viewmodel3;

import android.app.NotificationChannel;

/**
 * Creates a {@link NotificationChannel}; its constructor needs API 26.
 */
public abstract class NotificationChannels {

    /**
     * Callers must check for API 26 or later before calling this.
     */
    public static NotificationChannel createChannel(String id, CharSequence name, int notificationChannelImportance) {
        return new NotificationChannel(id, name, notificationChannelImportance);
    }
}
