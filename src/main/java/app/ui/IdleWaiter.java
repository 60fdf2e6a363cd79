/*
 * Declares calls to start and stop waiting and to check idleness as a Boolean.
 */
package app.ui;

public interface IdleWaiter {
    void startWaiting();

    void stopWaiting();

    Boolean isIdleNow();
}
