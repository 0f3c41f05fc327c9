/*
 * Stand-in for the support library's ActivityCompat (android.support.v4, not served here; the app is on
 * AndroidX and no jetifier runs): the two calls with which ARouter 1.5.2, built against the support
 * library, starts a route's activity. They hand on to the framework as AndroidX's ActivityCompat does.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
