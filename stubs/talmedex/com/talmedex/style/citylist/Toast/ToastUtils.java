/*
 * Stand-in for the maker's ToastUtils (com.talmedex.style), written from its callers: shows a
 * message as a long toast.
 */
package com.talmedex.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
