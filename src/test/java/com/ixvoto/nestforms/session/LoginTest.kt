/*
 * Starts the app at its login screen and checks the ways in tested here: the login button, the
 * keyboard's done action, the guest button and a leftover serialized settings file. A successful
 * login is judged by three things: the member id and label Settings stores, the token source
 * reporting a logged-in member, and the form ids the database lists for that member. The refused
 * logins must leave the app on the login screen with no member logged in. formsOf does the waiting
 * for the successful paths.
 */
package com.ixvoto.nestforms.session

import android.Manifest
import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.model.SettingParams
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ObjectOutputStream

@RunWith(AppTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        AppHost.pointAppAtServer()
        // Notification permission is granted before each test, so the app runs as if the user had
        // allowed it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun type(login: Activity, user: String, password: String) {
        login.findViewById<EditText>(R.id.usernameEdit).setText(user)
        login.findViewById<EditText>(R.id.passwordEdit).setText(password)
    }

    private fun formsOf(login: Activity): List<Long> {
        var screen = login
        // Polls until the screen started from login is the dashboard, and keeps that screen so the
        // next wait runs against it.
        assertTrue(AppHost.waitFor(login) { screen = AppHost.follow(login); screen is DashboardActivity })
        // The result of this wait is not checked, so an empty form list shows up instead as a
        // failed comparison in the caller.
        AppHost.waitFor(screen, 10) { DataController.getInstance(app).loadFormsByCurrentMember(false).isNotEmpty() }
        // The ids are sorted so the comparison does not depend on the order in which the database
        // returns them.
        return DataController.getInstance(app).loadFormsByCurrentMember(false).map { it.id }.sorted()
    }

    @Test
    fun loginButtonReachesTheDashboardWithTheMembersForms() {
        val login = AppHost.launch()
        type(login, "worker", "worker123")
        login.findViewById<View>(R.id.loginButton).performClick()
        // The worker, member 11, sees forms 101 and 102; the admin and the guest below see other
        // sets.
        assertEquals(listOf(101L, 102L), formsOf(login))
        assertEquals(11, Settings.getInstance(app).loggedMemberID)
        assertEquals("Bob Worker", Settings.getInstance(app).loggedMemberLabel)
        assertTrue(BasicKoin.tokenDataSource.isMemberLogged())
    }

    @Test
    fun keyboardDoneLogsInLikeTheButton() {
        val login = AppHost.launch()
        type(login, "admin", "admin123")
        // Sending IME_ACTION_DONE from the password field must act like pressing the login button.
        login.findViewById<EditText>(R.id.passwordEdit).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf(101L, 102L, 103L), formsOf(login))
        assertEquals(10, Settings.getInstance(app).loggedMemberID)
        assertTrue(Settings.getInstance(app).isSuperuser)
    }

    @Test
    fun guestButtonLogsInWithTheGuestAccount() {
        val login = AppHost.launch()
        login.findViewById<View>(R.id.guestButton).performClick()
        // The guest account is member 20 and sees forms 101 and 103.
        assertEquals(listOf(101L, 103L), formsOf(login))
        assertEquals(20, Settings.getInstance(app).loggedMemberID)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTheForgottenPasswordLink() {
        val login = AppHost.launch()
        type(login, "worker", "nope")
        login.findViewById<View>(R.id.loginButton).performClick()
        val link = login.findViewById<View>(R.id.txtForgottenPasswordText)
        assertTrue(AppHost.waitFor(login, 10) { link.visibility == View.VISIBLE })
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Forgotten password?"), AppHost.texts(link))
        // A refused login starts no activity and leaves no member logged in.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
    }

    @Test
    fun offlineLoginSaysItNeedsAConnection() {
        val login = AppHost.launch()
        // Removing the active network makes the app report that a connection is needed and stay on
        // the login screen.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        type(login, "worker", "worker123")
        login.findViewById<View>(R.id.loginButton).performClick()
        AppHost.settle(login)
        assertEquals(app.getString(R.string.needInternetConnectionMessage), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java, AppHost.follow(login).javaClass)
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
    }

    /**
     * Writes a SettingParams object with Java serialization into the private file "settings",
     * which SystemFunctions.loadSettings reads back.
     */
    private fun saveLegacySettings(user: String, password: String?) =
        ObjectOutputStream(app.openFileOutput("settings", 0)).use {
            it.writeObject(SettingParams().apply { username = user; this.password = password })
        }

    @Test
    fun legacySettingsWithAPasswordLogInAndAreDeleted() {
        saveLegacySettings("worker", "worker123")
        val login = AppHost.launch()
        assertEquals(listOf(101L, 102L), formsOf(login))
        assertEquals(11, Settings.getInstance(app).loggedMemberID)
        // After a successful login from the old file, the file is gone, so loadSettings finds
        // nothing.
        assertNull(SystemFunctions.loadSettings(app))
    }

    @Test
    fun legacySettingsWithoutAPasswordAreDeletedAndTheLoginScreenStays() {
        saveLegacySettings("worker", null)
        // Confirms the file can be read before launch, so the null afterwards shows that the app
        // deleted it.
        assertEquals("worker", SystemFunctions.loadSettings(app)!!.username)
        val login = AppHost.launch()
        AppHost.settle(login)
        assertEquals(LoginActivity::class.java, AppHost.follow(login).javaClass)
        assertNull(SystemFunctions.loadSettings(app))
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
    }
}
