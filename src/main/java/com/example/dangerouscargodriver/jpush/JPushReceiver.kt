/*
 * Logs push broadcasts. It first logs the JMessageExtra string from the intent extras, then
 * matches the action against four push action names. Custom-message, notification-received and
 * notification-opened actions each log one line, while registration and any other action do
 * nothing.
 */
package com.example.dangerouscargodriver.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.example.dangerouscargodriver.ext.logd

class JPushReceiver : BroadcastReceiver() {

    val TAG = "[JPUSH]"

    override fun onReceive(context: Context?, intent: Intent?) {
        logd("$TAG intent-> ${intent?.extras?.getString("JMessageExtra")}")
        when (intent?.action) {
            "cn.jpush.android.intent.REGISTRATION" -> {}

            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                logd(TAG + " 接受到推送下来的自定义消息")
            }

            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                logd("$TAG 接受到推送下来的通知")
            }

            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                logd("$TAG 用户点击打开了通知")
            }

            else -> {}
        }
    }
}
