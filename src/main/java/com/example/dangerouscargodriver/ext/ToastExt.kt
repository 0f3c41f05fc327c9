/*
 * Shows a short toast on the application context, so it can be called from anywhere without an
 * Activity.
 */
package com.example.dangerouscargodriver.ext

import android.widget.Toast
import com.example.dangerouscargodriver.BaseApplication

/**
 * 弹出短提示
 */
fun toast(msg: String) {
    Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("toastThis")
fun String.toast() {
    toast(this)
}
