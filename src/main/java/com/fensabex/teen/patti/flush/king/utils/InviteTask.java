/*
 * Sends one OneSignal push per friend from a background thread. Each notification targets that
 * friend's join code as the player id and shows the user's name in the English text. It also
 * carries the room id and the first execute() argument, so the receiving app knows where and how
 * to join.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.os.AsyncTask;

import com.onesignal.OneSignal;

import app.model.TableInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites offline friends by a push to each friend's OneSignal id (TableInfo.joinCode). The push
 * data carries the room id and the task argument as "type"; friends without an id are skipped.
 */
public class InviteTask extends AsyncTask<String, Void, Void> {

    private final ArrayList<TableInfo> friends;
    private final String roomId;

    public InviteTask(ArrayList<TableInfo> friends, String roomId) {
        this.friends = friends;
        this.roomId = roomId;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Each friend gets a separate request, so a JSON error for one friend is printed and the
        // loop moves on to the next.
        for (TableInfo friend : friends) {
            if (friend.getJoinCode() == null || friend.getJoinCode().length() == 0)
                continue;
            try {
                // execute must be given at least one argument, or params[0] throws.
                JSONObject notification = new JSONObject()
                        .put("include_player_ids", new JSONArray().put(friend.getJoinCode()))
                        .put("contents", new JSONObject().put("en", PreferenceManager.getUserName() + " invites you to a table"))
                        .put("data", new JSONObject().put("roomId", roomId).put("type", params[0]));
                // No response handler is passed, so the outcome of each post is not observed.
                OneSignal.postNotification(notification, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
