/*
 * Stand-in for JPush's JCommonService: the service through which the push service reaches the app
 * (the app declares a subclass). A push is handed to it as a start intent carrying the
 * notification's title, content and extras (JSON): it shows the notification, and tapping that
 * notification sends the app's JPushMessageReceiver its "notification opened" message.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class JCommonService extends Service {
    public static final String EXTRA_TITLE = "notificationTitle";
    public static final String EXTRA_CONTENT = "notificationContent";
    public static final String EXTRA_EXTRAS = "notificationExtras";
    private static final String CHANNEL = "jpush";

    private static int nextId = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_EXTRAS)) {
            showNotification(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_EXTRAS));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification(String title, String content, String extras) {
        int id = nextId++;
        Intent opened = new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE)
                .setPackage(getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_NOTIFICATION_OPENED)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_CONTENT, content)
                .putExtra(EXTRA_EXTRAS, extras);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, id, opened, pendingFlags));
        manager.notify(id, builder.build());
    }
}
