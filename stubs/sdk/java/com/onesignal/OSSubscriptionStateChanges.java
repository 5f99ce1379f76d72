// Stand-in for OneSignal 4.x OSSubscriptionStateChanges.
package com.onesignal;

/**
 * No getFrom here, only getTo.
 */
public class OSSubscriptionStateChanges {
    private final OSSubscriptionState to;

    OSSubscriptionStateChanges(OSSubscriptionState to) {
        this.to = to;
    }

    public OSSubscriptionState getTo() {
        return to;
    }
}
