// Stand-in for the Facebook SDK AccessToken: holds the signed-in account's Graph "me" profile.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static AccessToken current;
    /**
     * Holds a profile, while the SDK's token holds a token string and permissions.
     */
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
