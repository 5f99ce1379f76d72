// Stand-in for OneSignal 4.x: registration completes REGISTRATION_MILLIS after init on the main looper with a random subscription id, told once to the observer; postNotification only records the push.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class OneSignal {
    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    private static String userId;
    private static OSSubscriptionObserver observer;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static final long REGISTRATION_MILLIS = 5000;

    public static void initWithContext(Context context) {
        userId = null;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            userId = UUID.randomUUID().toString();
            informObserver();
        }, REGISTRATION_MILLIS);
    }

    public static void setAppId(String appId) {
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public static final ArrayList<JSONObject> postedNotifications = new ArrayList<>();

    public static void postNotification(JSONObject json, PostNotificationResponseHandler handler) {
        synchronized (postedNotifications) {
            postedNotifications.add(json);
        }
        if (handler != null) {
            // Calls back at once with an empty response and sends nothing, while OneSignal posts
            // the notification to its servers.
            handler.onSuccess(new JSONObject());
        }
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver subscriptionObserver) {
        observer = subscriptionObserver;
        informObserver();
    }

    private static void informObserver() {
        final OSSubscriptionObserver target = observer;
        if (target == null || userId == null) {
            return;
        }
        // Clears the observer after one notice, while OneSignal keeps calling observers on every
        // later change.
        observer = null;
        final OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(new OSSubscriptionState(userId));
        new Handler(Looper.getMainLooper()).post(() -> target.onOSSubscriptionChanged(changes));
    }
}
