/*
 * Builds and posts the app's notifications, and creates its notification channel on Android 8.0
 * and later when constructed. The String overload of sendNotification can fetch an image with
 * Glide, round its corners and pass the bitmap to the Bitmap overload. The Bitmap overload builds
 * the notification with createNotification and posts it. Every notification uses the one fixed id,
 * so each new one replaces the one before it.
 */
package com.alnenia.thirder.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.util.BitmapUtils;
import com.alnenia.thirder.util.Common;

public class AppNotificationManager {
    public final static int NOTIFICATION_ID = 99020;
    public final static String CHANNEL_ID = "channel_thirder";

    private NotificationManager notificationManager;
    private Context mContext;
    public AppNotificationManager(Context context) {
        mContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. Creating a channel again with the same id does not
        // add a second one, so building this class more than once leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void sendNotification(final String title, final String alert, String imageUrl, final Intent intent) {
        if (Common.empty(imageUrl)) {
            sendNotification(title, alert, (Bitmap) null, intent);
        } else {
            // Loads the image with the application context so the request is not tied to an
            // Activity. The notification is posted later, once the image loads or fails.
            Glide.with(ThirderApp.getContext())
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5f)))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // If the image cannot be loaded, the app logo is used as the large
                            // icon.
                            sendNotification(title, alert, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo), intent);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            sendNotification(title, alert, BitmapUtils.fromDrawable(resource), intent);
                        }
                    });
        }
    }

    public void sendNotification(String title, String alert, Bitmap bitmap, Intent intent) {
        notificationManager.notify(NOTIFICATION_ID, createNotification(title, alert, bitmap, intent));
    }

    /**
     * Uses DEFAULT_ALL with PRIORITY_HIGH, which turns on sound, vibration and lights on devices
     * without channels. Auto-cancel removes the notification once the user taps it.
     */
    public Notification createNotification(String title, String alert, Bitmap bitmap, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(alert)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        if (intent != null) {
            // With request code 0 and FLAG_UPDATE_CURRENT, a later intent that matches an earlier
            // one except for its extras updates the existing PendingIntent's extras instead of
            // creating a new PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The same PendingIntent serves as both the full-screen intent and the tap action.
            builder.setFullScreenIntent(pi, false)
                    .setContentIntent(pi);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    /**
     * Returns false both when notifications are off for the app and when the check throws.
     */
    public boolean isNotificationEnabled() {
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        } catch (Exception e) {
            Log.e("Notification", "Check notification is open failed", e);
        }
        return isOpened;
    }
}
