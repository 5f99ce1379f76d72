// Stand-in for OneSignal 4.x OSSubscriptionState.
package com.onesignal;

/**
 * Only the user id; no push token.
 */
public class OSSubscriptionState {
    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
