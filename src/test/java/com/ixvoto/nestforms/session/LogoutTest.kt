/*
 * Checks how a session ends through the drawer's logout item, the first-run sync dialog and the
 * login-as mode that lets the admin act as another member. A full logout is verified by
 * assertLoggedOut. It waits for the login screen, then checks that the token source, the stored
 * member role and the server no longer accept the session. serverKnows calls the server's member
 * endpoint with a given access token, so a token captured before logout can still be tested after
 * it.
 */
package com.ixvoto.nestforms.session

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.settings.preferences.EncryptedPreferences
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.view.SynchronizeDataDialog
import com.ixvoto.nestforms.presentation.ui.debug.DebugActivity
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import com.ixvoto.nestforms.presentation.ui.loginas.LoginAsActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path

@RunWith(AppTestRunner::class)
class LogoutTest {
    private lateinit var server: FormsServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each use fetches the current singleton instead of holding one from before the
     * test.
     */
    private val settings get() = Settings.getInstance(app)
    private val db get() = DataController.getInstance(app)

    @Before
    fun server() {
        server = AppHost.pointAppAtServer()
    }

    /**
     * Returns true only on HTTP 200; a null token is sent as the text "Bearer null".
     */
    private fun serverKnows(access: String?) = (URL(server.baseUrl() + "member").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer $access")
        (responseCode == 200).also { disconnect() }
    }

    /**
     * Only taps the item, and leaves following the started screen to the caller.
     */
    private fun drawer(dashboard: Activity, id: Long) {
        val list = dashboard.findViewById<ListView>(R.id.left_drawer_list)
        val pos = (0 until list.adapter.count).first { list.adapter.getItemId(it) == id }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, id)
    }

    /** Waits until [screen] hands on to the login screen; checks the session is gone here and on the server. */
    private fun assertLoggedOut(screen: Activity, access: String?) {
        var next = screen
        // Polls until the screen started from the given one is the login screen.
        assertTrue(AppHost.waitFor(screen, 10) { next = AppHost.follow(screen); next is LoginActivity })
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
        assertFalse(settings.contains("member_role"))
        assertFalse(serverKnows(access))
        // The login screen must not move on by itself, which shows that no automatic login
        // followed.
        assertTrue(AppHost.follow(next) is LoginActivity)
    }

    @Test
    fun drawerLogoutEndsTheSessionAndWarnsFirstAboutResponsesNotSent() {
        val dashboard = AppHost.loginToDashboard()
        val access = GlobalContext.get().get<EncryptedPreferences>().accessToken
        // An unsent response awaiting upload makes the logout ask first.
        db.saveResponse(Response().apply {
            formID = 101; status = Response.ResponseStatus.AWAITING_UPLOAD; ownerID = 11; name = "Unsent"
        }, false)
        drawer(dashboard, 7)
        val warning = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.logoutUploadWarningMessage), shadowOf(warning).message)
        // Before the warning is answered, the session is still valid on the server.
        assertTrue(serverKnows(access))
        // In this dialog, the negative button is the one that goes ahead with the logout.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertLoggedOut(dashboard, access)
    }

    @Test
    fun firstRunSyncDialogOffersLogoutWhenTheSyncFails() {
        AppHost.loginToDashboard()
        val access = GlobalContext.get().get<EncryptedPreferences>().accessToken
        // This stored first-run code makes the relaunched dashboard show the synchronize dialog,
        // and the broken forms file written next makes that sync fail.
        app.getSharedPreferences("nestform2_prefs", 0).edit().putInt("first_time_run_code", 200).commit()
        val data = FormsServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as Path
        File(data.toFile(), "forms.json").writeText("[broken")
        val dashboard = AppHost.launch() as DashboardActivity
        val dialog = dashboard.supportFragmentManager.findFragmentByTag(DashboardActivity.DIALOG_SYNCHRONIZE_DATA) as SynchronizeDataDialog
        val alert = dialog.dialog as AlertDialog
        // The positive button becomes enabled once the sync has ended, and only then is the
        // dialog's logout tested.
        assertTrue(AppHost.waitFor(dashboard, 10) { alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled })
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertLoggedOut(dashboard, access)
    }

    private fun search(loginAs: Activity, text: String, found: String): List<String> {
        // The query is set without submitting; the list updates as the text changes, and the count
        // message reports the result.
        loginAs.findViewById<SearchView>(R.id.searchMember).setQuery(text, false)
        val count = loginAs.findViewById<TextView>(R.id.countMessage)
        assertTrue(AppHost.waitFor(loginAs, 5) { count.visibility == View.VISIBLE && count.text.toString() == found })
        AppHost.settle(loginAs, 2)
        return AppHost.texts(loginAs.findViewById(R.id.memberList))
    }

    @Test
    fun loginAsActsAsThePickedMemberUntilItsLogout() {
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        AppHost.onWifi()
        drawer(dashboard, 9)
        val debug = AppHost.follow(dashboard)
        assertTrue(debug is DebugActivity)
        debug.findViewById<View>(R.id.btnLoginAs).performClick()
        val loginAs = AppHost.follow(debug)
        assertTrue(loginAs is LoginAsActivity)
        assertEquals(emptyList<String>(), search(loginAs, "zzz", "0 members found"))
        // The single match shows two texts, the member's label and the username.
        assertEquals(listOf("Guest", "guest"), search(loginAs, "gue", "1 members found"))
        val list = loginAs.findViewById<RecyclerView>(R.id.memberList)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(loginAs.isFinishing)
        assertEquals(20, settings.loggedMemberID)
        // Acting as member 20 must update both Settings and the CorePreferences object from the
        // Koin container.
        assertEquals(20, GlobalContext.get().get<CorePreferences>().loggedMemberId)

        // A refresh reloads the forms for the acting member, so the guest's forms 101 and 103
        // replace the admin's.
        dashboard.startRefreshing()
        assertTrue(AppHost.waitFor(dashboard, 10) { db.loadFormsByCurrentMember(false).map { it.id }.sorted() == listOf(101L, 103L) })

        // A new login-as screen is built and followed; while another member is active, it offers a
        // logout naming that member.
        val again = AppHost.follow(org.robolectric.Robolectric.buildActivity(LoginAsActivity::class.java).setup().get())
        val logout = again.findViewById<TextView>(R.id.btnLogout)
        assertEquals("Logout\nGuest", logout.text.toString())
        logout.performClick()
        AppHost.settle(again)
        // Leaving login-as restores the admin, member 10, in both stores, and the admin's three
        // forms are listed right after settle.
        assertEquals(10, settings.loggedMemberID)
        assertEquals(10, GlobalContext.get().get<CorePreferences>().loggedMemberId)
        assertEquals(listOf(101L, 102L, 103L), db.loadFormsByCurrentMember(false).map { it.id }.sorted())
    }

    @Test
    fun drawerLogoutWhileActingAsAnotherMemberReturnsToTheOwnAccount() {
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        // Sets the login-as member directly, without going through the debug screens.
        settings.setLoginAsMemberID(20)
        settings.setLoginAsMemberLabel("Guest")
        shadowOf(dashboard).clearNextStartedActivities()
        drawer(dashboard, 7)
        // This logout finishes the dashboard and starts a new one for the admin, not the login
        // screen, and the admin's session stays valid on the server.
        assertTrue(AppHost.waitFor(dashboard) { dashboard.isFinishing })
        assertEquals(10, settings.loggedMemberID)
        var next: Activity = dashboard
        assertTrue(AppHost.waitFor(dashboard) { next = AppHost.follow(dashboard); next is DashboardActivity && next !== dashboard })
        assertEquals(10, settings.loggedMemberID)
        assertTrue(BasicKoin.tokenDataSource.isMemberLogged())
        assertTrue(serverKnows(GlobalContext.get().get<EncryptedPreferences>().accessToken))
    }
}
