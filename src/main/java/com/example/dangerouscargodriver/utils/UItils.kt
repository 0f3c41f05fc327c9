/*
 * Shows short toasts from any thread by running the work on the main looper. showToastSafe builds
 * a new toast on the application context every time. showToastSafeNew keeps its toast in lastToast
 * and cancels it before showing the next one, so its toasts replace each other instead of queuing.
 * lastToast is read and written only inside runOnMain, so only on the main thread.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.example.dangerouscargodriver.BaseApplication

/**
 * 在任何线程都能弹的 Toast（切回主线程再弹）
 */
object UItils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 上一个 showToastSafeNew 弹出的 Toast，新的出来前先收掉
     */
    private var lastToast: Toast? = null

    private fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs at once, so the toast is shown before the call
        // returns; from any other thread it is posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /**
     * 用应用的 Context 弹短提示
     */
    @JvmStatic
    fun showToastSafe(msg: String?) {
        // A null message is shown as an empty toast rather than failing.
        runOnMain { Toast.makeText(BaseApplication.appContext, msg ?: "", Toast.LENGTH_SHORT).show() }
    }

    /**
     * 用给定的 Context 弹短提示，并替换掉上一个还没消失的
     */
    @JvmStatic
    fun showToastSafeNew(context: Context, msg: String?) {
        runOnMain {
            lastToast?.cancel()
            lastToast = Toast.makeText(context.applicationContext, msg ?: "", Toast.LENGTH_SHORT).apply { show() }
        }
    }
}
