package com.ixvoto.nestforms

import android.Manifest
import android.widget.EditText
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LoginSyncTest {
    @Before
    fun server() {
        AppHost.pointAppAtServer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun loginThenSyncStoresTheMembersForms() {
        val login = AppHost.launch() as LoginActivity
        login.findViewById<EditText>(R.id.usernameEdit).setText("worker")
        login.findViewById<EditText>(R.id.passwordEdit).setText("worker123")
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        var screen = login as android.app.Activity
        assertTrue(AppHost.waitFor(login) { screen = AppHost.follow(login); screen is DashboardActivity })
        val app = RuntimeEnvironment.getApplication()
        assertEquals(11, Settings.getInstance(app).loggedMemberID)
        assertTrue(AppHost.waitFor(screen) { DataController.getInstance(app).loadFormsByCurrentMember(false).size == 2 })
    }
}
