// Stand-in for OneSignal 4.x OSSubscriptionStateChanges (obfuscated name d2).
package com.onesignal;

public class d2 {
    private final OSSubscriptionState to;

    d2(OSSubscriptionState to) {
        this.to = to;
    }

    public OSSubscriptionState getTo() {
        return to;
    }
}
