package com.example.dangerouscargodriver

import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=AppStart).
 * Robolectric starts the app as its manifest declares it; this prints what the app did.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application started from the manifest: ${app.javaClass.name} (${app.packageName})")
        println("App-wide view models: appViewModel=${appViewModel.javaClass.simpleName}, eventViewModel=${eventViewModel.javaClass.simpleName}")
        println("Process lifecycle: ${ProcessLifecycleOwner.get().lifecycle.currentState}")
    }
}
