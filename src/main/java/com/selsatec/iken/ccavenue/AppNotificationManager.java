/*
 * Builds and posts local notifications on two channels and cancels them by id. The constructor
 * registers both channels on Android 8.0 and later, so it must run before any method posts to
 * those channel ids. showDetailsNotificationWithAllCitiesAction posts a notification that opens
 * SubscribeNowActivity, into a group whose summary showBundleNotification posts under a fixed id.
 * Each detail notification's id is put into the launch intent's extras under the key that
 * hideNotification reads back. The opened activity can therefore pass its intent in to dismiss
 * that notification.
 */
package com.selsatec.iken.ccavenue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selsatec.iken.R;
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubscribeNowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppNotificationManager {

    @NonNull
    private static final String CITIES_CHANEL_ID = "com.selsatec.iken.LOCAL_CHANNEL";
    @NonNull
    private static final String APP_CHANEL_ID = "com.selsatec.iken.APP_CHANNEL";
    @NonNull
    private static final String APP_PACKAGE = "com.selsatec.iken";
    @NonNull
    private static final String GROUP_KEY_CITIES = APP_CHANEL_ID + ".LOCAL_GROUP";
    @NonNull
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";
    /**
     * Default handed to getIntExtra when the intent carries no id, in which case hideNotification
     * cancels id -1.
     */
    private static final int INVALID_NOTIFICATION_ID = -1;
    /**
     * Fixed id of the group summary posted by showBundleNotification, and the offset added to each
     * random detail id.
     */
    private static final long BASE_NOTIFICATION_ID = 100;
    private Context mContext;
    private String role = "";

    public AppNotificationManager(Context context, String role) {
        mContext = context;
        this.role = role;
        // Channels exist only from API 26 on; on older releases NotificationCompat ignores the
        // channel id passed to the builders, so nothing needs registering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> mChanelList = new ArrayList<>();
            mChanelList.add(createAppNotificationChanel(CITIES_CHANEL_ID, mContext.getString(R.string.notification_channel_cities_name), mContext.getString(R.string.notification_channel_cities_description), NotificationManager.IMPORTANCE_HIGH));
            mChanelList.add(createAppNotificationChanel(APP_CHANEL_ID, mContext.getString(R.string.notification_channel_app_name), mContext.getString(R.string.notification_channel_app_description), NotificationManager.IMPORTANCE_HIGH));
            NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mManager != null) {
                // Index 0 is the cities channel, added first above. Lights and vibration are set
                // before createNotificationChannels because the system keeps a channel's first
                // settings and ignores later changes to them; creating an existing channel again
                // only updates its name and description.
                mChanelList.get(0).enableLights(true);
                mChanelList.get(0).enableVibration(true);
                mManager.createNotificationChannels(mChanelList);
            }

        }
    }

    /**
     * Posting with an id that is already showing replaces that notification instead of adding a
     * second one.
     */
    private void showNotification(@NonNull Notification notification, int id) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.notify(id, notification);
    }

    /**
     * Builds a notification for the cities channel and group with one action button; tapping the
     * body fires pendingIntent and auto-cancel then removes it. On API 26 and later the channel
     * importance governs, while setPriority and setDefaults apply on older releases.
     */
    private Notification createCustomNotification(@NonNull NotificationCompat.Action action, @NonNull String message, @NonNull PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(mContext, CITIES_CHANEL_ID)
                .setSmallIcon(R.drawable.iken_logo_new)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_stats))
                .setContentTitle(mContext.getString(R.string.notification_title))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .addAction(action)
                .setGroup(GROUP_KEY_CITIES)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setVibrate(new long[0]).build();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createAppNotificationChanel(@NonNull String channelID, @NonNull String channelName, @NonNull String channelDescription, int channelImportance) {
        NotificationChannel mChannel = new NotificationChannel(channelID, channelName, channelImportance);
        mChannel.setDescription(channelDescription);
        return mChannel;
    }

    public void showDetailsNotificationWithAllCitiesAction(@NonNull String message) {
        // A new random id on each call keeps earlier detail notifications on screen rather than
        // replacing them. The same value serves as the request code of both PendingIntents below
        // and as the extra that hideNotification reads.
        int notificationId = (int) (new Random().nextInt() + BASE_NOTIFICATION_ID);
        Intent allCitiesIntent = new Intent(mContext, SubscribeNowActivity.class);
        allCitiesIntent.putExtra("notificationId", notificationId);
        Intent detailsIntent = new Intent(mContext, SubscribeNowActivity.class);
        detailsIntent.putExtra("notificationId", notificationId);
        // Both intents target the same activity and differ only in extras, which PendingIntent
        // matching ignores. With the same request code, both calls therefore yield one shared
        // PendingIntent, which FLAG_UPDATE_CURRENT lets be sent more than once.
        PendingIntent allCitiesPendingIntent = PendingIntent.getActivity(mContext, notificationId, allCitiesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent detailsPendingIntent = PendingIntent.getActivity(mContext, notificationId, detailsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action allCitiesAction = new NotificationCompat.Action(R.drawable.ic_notification, mContext.getString(R.string.notification_action_all_cities), allCitiesPendingIntent);
        // The body tap and the action button both open SubscribeNowActivity with the same extras.
        showNotification(createCustomNotification(allCitiesAction, message, detailsPendingIntent), notificationId);
    }


    /**
     * Posts the summary that stands in for the grouped detail notifications; a notificationsCount
     * of 3 gives the text "3 cities". Calling it again replaces the earlier summary because its id
     * is always 100.
     */
    public void showBundleNotification(int notificationsCount) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CITIES_CHANEL_ID)
                .setContentText(notificationsCount + " cities")
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.InboxStyle())
                .setGroup(GROUP_KEY_CITIES)
                .setGroupSummary(true);
        showNotification(builder.build(), (int) BASE_NOTIFICATION_ID);
    }

    public void hideNotification(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager && intent != null) {
            // Reads the id stored by showDetailsNotificationWithAllCitiesAction under the same
            // key; with a null intent or no notification service, nothing is cancelled.
            int mNotificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, INVALID_NOTIFICATION_ID);
            notificationManager.cancel(mNotificationId);
        }
    }
}
