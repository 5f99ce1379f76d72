/*
 * Forwards lifecycle ON_START to the listener's onForeground and ON_STOP to its onBackground. The
 * observer does nothing until its owner adds it to a Lifecycle.
 */
package com.fensabex.teen.patti.flush.king.advertise;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {
    AppStateListener listener;
    public AppLifecycleObserver(AppStateListener listener) {
        this.listener=listener;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        listener.onBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        listener.onForeground();
    }
}
