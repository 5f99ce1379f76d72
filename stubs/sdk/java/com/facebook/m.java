// Stand-in for the Facebook SDK initializer (FacebookSdk.sdkInitialize under its obfuscated name): nothing to set up.
package com.facebook;

import android.content.Context;

public final class m {
    public static void z(Context context) {
    }
}
