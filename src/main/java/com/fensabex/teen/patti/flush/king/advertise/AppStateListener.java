/*
 * Receives foreground and background notifications, as sent by AppLifecycleObserver.
 */
package com.fensabex.teen.patti.flush.king.advertise;

public interface AppStateListener {
    void onForeground();
    void onBackground();
}
