/*
 * After a 500 ms suspension, switches to the main dispatcher and runs the truck-list advertisement
 * item update there, keeping adapter work on the UI thread.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class SgListHomeDelayedUpdateTruck(private val fragment: SgListHomeFragment) {

    suspend fun execute() {
        // 延迟500毫秒
        delay(500)

        // 在主线程中执行更新操作
        withContext(Dispatchers.Main) {
            SgListHomeUpdateAdItemTruck(fragment).execute()
        }
    }
}
