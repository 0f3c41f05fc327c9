package com.example.dangerouscargodriver

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=AppStart).
 * It starts the stand-in backend, launches the manifest's launcher activity as Android would, lets the
 * app run to the screen it reaches, prints that screen's texts and writes its screenshot under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = AppRun.server()
        val app = RuntimeEnvironment.getApplication()
        println("Stand-in backend: ${com.example.dangerouscargodriver.base.httputils.ApiServiceLiveData.baseUrl}")
        println("Application started from the manifest: ${app.javaClass.name} (${app.packageName})")
        val launched = AppRun.launch()
        if (launched == null) {
            println("The manifest names no launcher activity yet.")
        } else {
            val screen = AppRun.run(seconds = System.getProperty("start.seconds", "8").toDouble())
            println("Screen reached: ${screen?.javaClass?.name}")
            AppRun.texts(screen).forEach { println("  $it") }
            println("Screenshot: ${AppRun.screenshot("start")?.path}")
        }
        server.stop()
    }
}
