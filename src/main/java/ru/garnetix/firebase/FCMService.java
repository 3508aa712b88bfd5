/*
 * Receives Firebase Cloud Messaging data messages and device tokens. Each incoming message is
 * broadcast inside the app as "ru.garnetix.FIREBASE_MESSAGE" with all data copied into an "extra"
 * bundle. When the data also carries a "message" text, pushNotification reads the "t" type from
 * the JSON in "params" and decides whether to post a system notification. Some types post always,
 * others only when the application reports it is in the background. A notification opens
 * GarnetixActivity with the raw params, and its id is the type constant, so a newer notification
 * of a type replaces the older one.
 */
package ru.garnetix.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.http.json.JSON;
import ru.garnetix.migration.data.network.appservices.SendDeviceTokenService;
import ru.garnetix.preferences.Preferences;

public class FCMService extends FirebaseMessagingService {

    /**
     * Notification ids passed to notify, one per category. REVIEW and CREATE_DIALOG share the
     * value 4, so a notification in one of those categories replaces the other.
     */
    private static final int RECORD = 1;
    private static final int NOTIFICATION = 2;
    private static final int CHAT = 3;
    private static final int REVIEW = 4;
    private static final int CREATE_DIALOG = 4;
    private static final int DISCOUNT = 5;
    private static final int BONUSES = 6;
    private static final int DEFAULT = 0;

    /**
     * Assigned in onMessageReceived on API 26+ before any notification is built.
     * createNotification reads its id, so sendNotification must only run after that assignment.
     */
    private NotificationChannel channel;


    /**
     * Stores the new token and counts the update. The token is sent to the server only when a user
     * is authenticated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Preferences.getInstance().setDeviceToken(token);
        Preferences.getInstance().incrementTokenUpdateCount();
        if (Preferences.getInstance().isUserAuthenticated())
            SendDeviceTokenService.start();
    }

    /**
     * The channel is created first because both notification paths below use it. The broadcast is
     * sent for every message, whether or not a notification was posted.
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            channel = new NotificationChannel("garnetix_online_01", "garnetix_online_channel", NotificationManager.IMPORTANCE_HIGH);

        Map<String, String> data = message.getData();

        // Only payloads with a non-null "message" entry can produce a notification, because that
        // entry is the notification text.
        if (checkPush(data)) {
            pushNotification(data);
        }

        Intent intent = new Intent("ru.garnetix.FIREBASE_MESSAGE");
        Bundle bundle = new Bundle();

        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }

        intent.putExtra("extra", bundle);
        sendBroadcast(intent);
    }

    /**
     * Routing by type. With no "params" the DEFAULT notification is always posted, and so is type
     * "n". A missing "t" and the types listed below post only from the background. Any other type,
     * e.g. "writing", posts nothing. For example, params {"t":"msg"} in the foreground give no
     * notification, and in the background they give a CHAT one.
     */
    private void pushNotification(Map<String, String> data) {
        String params = data.get("params");
        if (params == null) {
            sendNotification(data, DEFAULT);
        } else {
            JSON json = new JSON(params);

            String msgType = json.getString("t");

            if (msgType == null) {
                sendNotificationBackground(data, DEFAULT);
            } else if (msgType.equals("n")) {
                sendNotification(data, NOTIFICATION);
            } else if (isEntry(json)) {
                sendNotificationBackground(data, RECORD);
            } else if (msgType.equals("msg")) {
                sendNotificationBackground(data, CHAT);
            } else if (msgType.equals("dialog_create")) {
                sendNotificationBackground(data, CREATE_DIALOG);
            } else if (msgType.equals("rvn")) {
                sendNotificationBackground(data, REVIEW);
            } else if (msgType.equals("shares")) {
                sendNotificationBackground(data, DISCOUNT);
            } else if (msgType.equals("bn")) {
                sendNotificationBackground(data, BONUSES);
            }
        }
    }

    /**
     * Reads "t" again for each comparison. It is only reached after msgType was checked to be
     * non-null, so getString here returns a value.
     */
    public boolean isEntry(JSON json) {
        return json.getString("t").equals("ir") || json.getString("t").equals("dr") || json.getString("t").equals("ur");
    }

    private boolean checkPush(Map<String, String> data) {
        return !data.isEmpty() && data.get("message") != null;
    }

    private void sendNotificationBackground(Map<String, String> data, int type) {
        // Posts only when Garnetix.fromBackground() returns true.
        if (((Garnetix) this.getApplication()).fromBackground()) {
            sendNotification(data, type);
        }
    }

    /**
     * Registers the channel on every call on API 26+. The intent action is the current time in
     * milliseconds, so each intent differs and each PendingIntent built with request code 0 is
     * distinct.
     */
    private void sendNotification(Map<String, String> data, int type) {
        String message = data.get("message");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(Garnetix.getAppContext(), GarnetixActivity.class);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // The raw params JSON string is passed on, plus a push marker of 1 for GarnetixActivity to
        // read.
        intent.putExtra("extra", data.get("params"));
        intent.putExtra("push", 1);
        String badge = data.get("badges");

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;

        // Android 12 and later require an explicit mutability flag on a PendingIntent, so
        // FLAG_MUTABLE is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(Garnetix.getAppContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(Garnetix.getAppContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Using type as the id means a later notification of the same category replaces the shown
        // one.
        notificationManager.notify(type, createNotification(badge, pendingIntent, message, type));
    }

    private Notification createNotification(String badge, PendingIntent pendingIntent, String message, int type) {
        NotificationCompat.Builder notificationBuilder;
        // From API 26 the builder must be bound to the channel id. Older versions use the
        // channel-less constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(
                        this.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis());

        setupContent(notificationBuilder, badge, message, type);

        return notificationBuilder.build();
    }

    /**
     * Sets the app name as title and the message as both short and expanded text.
     */
    private void setupContent(NotificationCompat.Builder builder, String badge, String message, int type) {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle()
                .bigText(message)
                .setBigContentTitle(Garnetix.getStr(R.string.app_name));

        builder.setContentText(message);
        builder.setContentTitle(Garnetix.getStr(R.string.app_name));

        // A badge count is shown only for RECORD notifications, and badge must parse as an
        // integer. For example "3" sets number 3 and clears the summary text, while "1" leaves the
        // notification without a number.
        if (badge != null && !badge.isEmpty() && type == RECORD) {
            Integer badgesCount = Integer.valueOf(badge);

            if (badgesCount > 1) {
                builder.setNumber(badgesCount);
                bigStyle.setSummaryText("");
            }
        }

        builder.setStyle(bigStyle);
    }
}
