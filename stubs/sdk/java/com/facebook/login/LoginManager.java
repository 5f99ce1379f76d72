// Stand-in for the Facebook SDK LoginManager: signs in the account set in -Dfacebook.account or FACEBOOK_ACCOUNT ("id,name,picture-url,email"), else cancels.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Opens no login screen and ignores the permissions; the SDK shows Facebook login, while
        // here the configured account is signed in on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject profile = accountProfile();
            if (callback == null) {
                return;
            }
            if (profile == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(profile);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void j(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static JSONObject accountProfile() {
        String account = System.getProperty("facebook.account", System.getenv("FACEBOOK_ACCOUNT"));
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        // At most four fields are read: "42,Player" gives id 42 and name Player, with no picture
        // or email.
        String[] parts = account.split(",", 4);
        try {
            JSONObject profile = new JSONObject().put("id", parts[0].trim());
            profile.put("name", parts.length > 1 ? parts[1].trim() : "");
            if (parts.length > 2 && !parts[2].trim().isEmpty()) {
                profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", parts[2].trim())));
            }
            if (parts.length > 3 && !parts[3].trim().isEmpty()) {
                profile.put("email", parts[3].trim());
            }
            return profile;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
