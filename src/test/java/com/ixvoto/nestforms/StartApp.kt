/*
 * Runs the app once for a person to look at. It starts the server, follows the launcher to the
 * screen shown, prints that screen's texts and writes a PNG of it.
 */
package com.ixvoto.nestforms

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith

import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/** The README's start command: the app from its launcher under Robolectric, against the server replacement. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        println("Forms server: " + AppHost.pointAppAtServer().baseUrl())
        val activity = AppHost.launch()
        println("Screen: " + activity.javaClass.simpleName)
        AppHost.texts(activity.window.decorView).forEach { println("  $it") }
        val png = File("target/screen.png")
        AppHost.screenshot(activity, png)
        println("Screenshot: " + png.absolutePath)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
