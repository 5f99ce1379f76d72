// Stand-in for Yandex Metrica: records only that it was activated; nothing is reported.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    public static boolean activated;
    public static boolean activityAutoTracking;

    public static void activate(Context context, YandexMetricaConfig config) {
        // The config and context are ignored and no reporting starts, unlike the library.
        activated = true;
    }

    public static void enableActivityAutoTracking(Application application) {
        activityAutoTracking = true;
    }
}
