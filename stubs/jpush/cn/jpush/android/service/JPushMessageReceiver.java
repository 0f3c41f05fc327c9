/*
 * Stand-in for JPush's JPushMessageReceiver: the broadcast receiver through which the push
 * service hands its results to the app. It turns the stand-in JPushInterface's and
 * JCommonService's broadcasts into the callbacks that the app overrides. Opening a notification
 * by default starts the app's activity for NOTIFICATION_OPENED (else its launcher activity) with
 * the notification as JSON in the "JMessageExtra" extra: {"n_title", "n_content", "n_extras"}.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_OPERATION = "operation";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_NOTIFICATION_OPENED = "notification_opened";

    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (OPERATION_ALIAS.equals(operation)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getStringExtra("alias"), intent.getIntExtra("errorCode", 0)));
        } else if (OPERATION_NOTIFICATION_OPENED.equals(operation)) {
            onNotifyMessageOpened(context, new NotificationMessage(intent.getStringExtra(JCommonService.EXTRA_TITLE),
                    intent.getStringExtra(JCommonService.EXTRA_CONTENT), intent.getStringExtra(JCommonService.EXTRA_EXTRAS)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if (context == null || message == null) return;
        JSONObject json = new JSONObject();
        try {
            json.put("n_title", message.notificationTitle);
            json.put("n_content", message.notificationContent);
            Object extras = message.notificationExtras;
            if (message.notificationExtras != null) {
                try {
                    extras = new JSONObject(message.notificationExtras);
                } catch (JSONException notAnObject) {
                    // extras that are not a JSON object are passed on as the text they are
                }
            }
            json.put("n_extras", extras);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent open = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
        if (context.getPackageManager().resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null) return;
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("JMessageExtra", json.toString());
        context.startActivity(open);
    }
}
