/*
 * Checks dashboard screens other than the lists: when the notification permission screen is shown
 * and how it records the user's answer, and which items the left drawer offers a worker and a
 * superuser and which activities they start. open() builds the dashboard with setup() and does not
 * wait for it to settle. started() consumes the next started activity and returns its class name,
 * so each check sees only what the latest step launched.
 */
package com.ixvoto.nestforms.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.ListView
import com.google.android.material.tabs.TabLayout
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.dashboard.JobHost.app
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.notifications.RequestNotificationsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class DashboardScreensTest {
    @Before
    fun server() { AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    private fun open(intent: Intent = Intent(app, DashboardActivity::class.java)) =
        Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()

    private fun started(d: DashboardActivity) = shadowOf(d).nextStartedActivity?.component?.className

    @Test
    fun notificationRequestAsksAgainAfterSevenDays() {
        AppHost.loginToDashboard()
        // With the permission denied, opening the dashboard starts the request screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        var d = open()
        assertEquals(RequestNotificationsActivity::class.java.name, started(d))
        var ask = Robolectric.buildActivity(RequestNotificationsActivity::class.java).setup().get()
        ask.findViewById<android.view.View>(R.id.screen_notification_button_no).performClick()
        assertTrue(ask.isFinishing)
        val settings = Settings.getInstance(app)
        // Answering no stores the moment the screen was opened; here it has to be under a minute
        // old.
        assertTrue(System.currentTimeMillis() - settings.requestNotificationsOpenedTimestamp < 60_000)
        d = open()
        // Opened again at once, the dashboard does not ask.
        assertNull(started(d))

        // Backdates the stored time by eight days (8 × 86,400,000 ms), beyond the seven-day wait,
        // so the next open asks again.
        settings.requestNotificationsOpenedTimestamp = System.currentTimeMillis() - 8 * 86_400_000L
        d = open()
        assertEquals(RequestNotificationsActivity::class.java.name, started(d))
        ask = Robolectric.buildActivity(RequestNotificationsActivity::class.java).setup().get()
        ask.findViewById<android.view.View>(R.id.screen_notification_button_yes).performClick()
        // Answering yes requests POST_NOTIFICATIONS; the test grants it and hands the grant back
        // as the system's reply would, after which the screen finishes.
        val request = shadowOf(ask).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(ask.isFinishing)
    }

    @Test
    fun leftDrawerShowsTheMembersItemsAndOpensThem() {
        // Drawer labels as AppHost.texts reads them from the list.
        fun rows(d: DashboardActivity): List<String> = AppHost.texts(d.findViewById<ListView>(R.id.left_drawer_list))
        fun click(d: DashboardActivity, label: String): String? {
            val list = d.findViewById<ListView>(R.id.left_drawer_list)
            // Only children already laid out are searched, and first() throws when none holds the
            // label.
            val pos = (0 until list.childCount).first { AppHost.texts(list.getChildAt(it)).contains(label) }
            list.performItemClick(list.getChildAt(pos), pos, list.adapter.getItemId(pos))
            AppHost.settle(d)
            return started(d)
        }
        // The activity returned by the login is kept so it can be finished at the end.
        val w = AppHost.loginToDashboard()
        val worker = open()
        // The expected drawer order. 0 marks the Custom DB row, which is matched by its literal
        // label because it has no string resource in this list.
        assertEquals(listOf(R.string.formsListTitle, R.string.myResponsesListTitle, 0, R.string.changeBrandingBtn, R.string.menuMore,
            R.string.menuSettings, R.string.menuLogOut).map { if (it == 0) "Custom DB" else app.getString(it) }, rows(worker))
        assertFalse(rows(worker).contains("Debug page"))
        assertTrue(rows(worker).contains("Custom DB"))
        assertTrue(click(worker, "Custom DB")!!.endsWith("CdbActivity"))
        assertTrue(click(worker, app.getString(R.string.menuSettings))!!.endsWith("SettingsActivity"))
        assertTrue(click(worker, app.getString(R.string.changeBrandingBtn))!!.endsWith("BrandsActivity"))
        assertTrue(click(worker, app.getString(R.string.menuMore))!!.endsWith("ArticlesActivity"))
        // This item starts no activity and switches the dashboard to the responses tab instead.
        click(worker, app.getString(R.string.myResponsesListTitle))
        assertEquals(1, worker.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
        worker.findViewById<android.view.View>(R.id.left_drawer_header).performClick()
        assertTrue(started(worker)!!.endsWith("ProfileActivity"))
        // Offline, the articles item only tells the user.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // When offline the articles item starts nothing and shows the need-internet toast.
        assertNull(click(worker, app.getString(R.string.menuMore)))
        assertEquals(app.getString(R.string.needInternetConnectionMessage), ShadowToast.getTextOfLatestToast())
        w.finish()
    }

    @Test
    fun superuserDrawerHasDebugAndPublicForms() {
        // Logs in as the superuser account, whose drawer adds entries a worker does not get.
        AppHost.loginToDashboard("admin", "admin123")
        val d = open()
        val rows = AppHost.texts(d.findViewById<ListView>(R.id.left_drawer_list))
        assertTrue(rows.toString(), rows.containsAll(listOf("Debug page", app.getString(R.string.menuPublicForms))))
    }
}
