/*
 * Returns the negation of ClickQuick.isFastClick(), so true means the click may proceed.
 */
package com.example.dangerouscargodriver.utils

import com.example.dangerouscargodriver.base.help.ClickQuick

/**
 * 防重复点击：距上一次点击已够久（不是快速点击）时返回 true，计时用 ClickQuick。
 */
object FastClickUtils {
    fun isFastClick(): Boolean = !ClickQuick.isFastClick()
}
