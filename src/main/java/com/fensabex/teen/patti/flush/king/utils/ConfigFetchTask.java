/*
 * Downloads the config text off the main thread and hands it to the main thread through the given
 * Handler. doInBackground returns the body, or null on any failure. onPostExecute runs on the main
 * thread and sends a message only when a body arrived.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.AppHelper;

/**
 * Fetches the server config JSON from AppHelper.configUrl and posts it to the handler as
 * message 200. A failed fetch posts nothing.
 */
public class ConfigFetchTask extends AsyncTask<Void, Void, String> {

    private final Handler handler;

    public ConfigFetchTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Any failure ends in the catch below and yields null, including an HTTP error status,
            // which makes getInputStream throw.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppHelper.getInstance().configUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies until read returns -1 at the end of the stream; the bytes are then
                // decoded as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                // Releases the connection whether the read succeeds or throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null)
            Message.obtain(handler, 200, response).sendToTarget();
    }
}
