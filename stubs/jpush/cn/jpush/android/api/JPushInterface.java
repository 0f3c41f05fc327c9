/*
 * Stand-in for JPush's JPushInterface (JPush for Android is not served here, and its push service
 * can't run under Robolectric). setAlias answers as the push service does: it reports the result
 * to the app's JPushMessageReceiver, which the manifest registers for RECEIVER_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    /**
     * Always reports success (errorCode 0) at once. Real JPush sets the alias on its server and
     * can report a failure code.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS)
                .putExtra("sequence", sequence)
                .putExtra("alias", alias)
                .putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }
}
