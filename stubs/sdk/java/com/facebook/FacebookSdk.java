// Stand-in for the Facebook SDK initializer FacebookSdk.sdkInitialize: nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Empty here, while the SDK reads its app id and sets itself up.
     */
    public static void sdkInitialize(Context context) {
    }
}
