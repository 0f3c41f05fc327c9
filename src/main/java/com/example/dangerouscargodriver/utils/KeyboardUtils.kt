/*
 * Hides the soft keyboard through InputMethodManager using the window token of the given view;
 * flags 0 requests no special hide behaviour.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
object KeyboardUtils {
    @JvmStatic
    fun hideKeyBoard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
