/*
 * Starts the app from its launcher with no server configured, and checks that the hand-off ends on
 * LoginActivity showing the log-in and guest labels.
 */
package com.ixvoto.nestforms

import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsTheLoginScreen() {
        val activity = AppHost.launch()
        assertEquals(LoginActivity::class.java, activity.javaClass)
        val texts = AppHost.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Log in", "Try as guest")))
    }
}
