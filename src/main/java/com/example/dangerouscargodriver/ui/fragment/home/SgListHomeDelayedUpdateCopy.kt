/*
 * Waits 500 ms in a suspending call, then runs the copy variant of the advertisement item update
 * on the main dispatcher, where adapter changes belong.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class SgListHomeDelayedUpdateCopy(private val fragment: SgListHomeFragment) {

    suspend fun execute() {
        // 延迟500毫秒
        delay(500)

        // 在主线程中执行更新操作
        withContext(Dispatchers.Main) {
            SgListHomeUpdateAdItemCopy(fragment).execute()
        }
    }
}
