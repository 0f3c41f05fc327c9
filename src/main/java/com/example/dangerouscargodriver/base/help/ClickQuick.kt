/*
 * Reports whether a call comes within 100 ms of the previous one, using one shared timestamp.
 */
package com.example.dangerouscargodriver.base.help

class ClickQuick {
    companion object {
        // 记录上一次点击时间
        private var lastClickTime: Long = 0

        // 最快的点击时间（例如 100 毫秒）
        private const val FAST_CLICK_DELAY_TIME = 100

        // 判断是否点击过快
        fun isFastClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            val isFastClick = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME
            // Updated even on a fast click, so calls at 1000, 1050 and 1120 ms count as fast for
            // the second and third calls.
            lastClickTime = currentTime
            return isFastClick
        }
    }
}
