// Stand-in for OneSignal 4.x OSSubscriptionObserver.
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
