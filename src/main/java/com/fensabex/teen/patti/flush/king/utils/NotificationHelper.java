/*
 * Posts one system notification that opens PlayingScreen when it is tapped. Each showNotification
 * call builds the tap intent and the content, creates a high-importance channel on Android 8.0 and
 * later, and then posts under a fixed id. That fixed id makes each call replace the notification
 * shown before.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.ui.activities.PlayingScreen;

public class NotificationHelper {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String notificationTitle, String message) {
        // Request code 0 with an unchanged intent makes every call get the same PendingIntent.
        Intent intent = new Intent(context, PlayingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap bigImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder = new NotificationCompat.Builder(context); // Using Builder from androidx.core.app.NotificationCompat
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setLargeIcon(bigImage);
        builder.setContentTitle(notificationTitle);
        builder.setContentText(message);
        // The notification stays in the shade after it is tapped.
        builder.setAutoCancel(false);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setContentIntent(pendingIntent);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its lights, vibration or
            // importance, so the settings below apply only the first time.
            String NOTIFICATION_CHANNEL_ID = "10001";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Alternating pause and vibrate durations in milliseconds, starting with a 100 ms
            // pause; the whole pattern lasts 2800 ms.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Id 0 is reused on every call, so a new notification replaces the previous one instead of
        // adding a second one.
        notificationManager.notify(0, builder.build());
    }
}
