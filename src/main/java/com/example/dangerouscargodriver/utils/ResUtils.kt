/*
 * Throttles calls through one shared timestamp, so when any two calls from anywhere in the app
 * come less than a second apart, only the first runs.
 */
package com.example.dangerouscargodriver.utils

import android.os.SystemClock

/**
 * 发起带加载框的请求
 */
object ResUtils {

    // 两次之间至少隔这么久（毫秒）
    private const val INTERVAL = 1000L

    private var lastTime = 0L

    /**
     * 执行 block（其中的请求自己弹加载框）；上一次之后 INTERVAL 内再来（如连点列表项）不执行，
     * 免得同一请求发两遍、叠两层加载框
     */
    fun loadingDialog(block: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        // Skipped calls do not move lastTime. With runs at 5000 and 5600 ms the second is dropped,
        // and a call at 6000 runs, since 1000 is not below INTERVAL.
        if (lastTime != 0L && now - lastTime < INTERVAL) return
        lastTime = now
        block()
    }
}
