/*
 * Checks the bug report screen, reached from a drawer page's toolbar, against the test forms
 * server. Reports the server saved are read from the reports folder under its private data path. A
 * member's report hides the e-mail field and sends the message with settings, a file list and the
 * database as an attachment. A guest must give an e-mail in a valid form before anything is sent.
 * When sending fails, the screen stays open with the error and keeps the message. openBugReport,
 * drawer and submit share the navigation and the Send-button lookup.
 */
package com.ixvoto.nestforms.screens

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.dashboard.JobHost
import com.ixvoto.nestforms.presentation.ui.bugreport.view.BugReportActivity
import formsserver.FormsServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Path

@RunWith(AppTestRunner::class)
class BugReportTest {
    private lateinit var server: FormsServer
    /**
     * The server's data path is a private field read by reflection; the first saved report is
     * 1.json in this folder.
     */
    private val reports get() = File((FormsServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as Path).toFile(), "reports")

    @Before
    fun server() { server = AppHost.pointAppAtServer() }

    @Test
    fun memberReportIsSentWithSettingsAndDatabase() {
        val report = openBugReport("worker", "worker123")
        assertEquals(View.GONE, report.findViewById<View>(R.id.layout_email).visibility)
        // Text typed into the hidden e-mail field is not sent; the report data has no email entry.
        report.findViewById<EditText>(R.id.edit_email).setText("ignored@forms.example")
        submit(report)
        // An empty message is refused with a toast before anything is sent.
        assertEquals("Please fill the message field", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.edtMessage).setText("The map is blank")
        submit(report)
        assertTrue(AppHost.waitFor(report, 10) { report.isFinishing })
        // report_data carries the handle, the member id as a string, the message, the settings and
        // the file list.
        val sent = JSONObject(File(reports, "1.json").readText())
        val data = sent.getJSONObject("report_data")
        assertEquals("report_bug", data.getString("handle"))
        assertEquals("11", data.getString("member_id"))
        assertEquals("The map is blank", data.getString("message"))
        assertFalse(data.has("email"))
        assertTrue(data.has("settings_data") && data.has("file_list"))
        // The database goes as the first attachment, part DB, named FORMS.sqlite, with a positive
        // size.
        val db = sent.getJSONArray("attachments").getJSONObject(0)
        assertEquals("DB", db.getString("part"))
        assertEquals("FORMS.sqlite", db.getString("filename"))
        assertTrue(db.getInt("size") > 0)
    }

    @Test
    fun guestMustGiveAValidEmail() {
        // With actAsGuest, admin logs in and then switches to the guest member on the login-as
        // screen.
        val report = openBugReport("admin", "admin123", actAsGuest = true)
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.layout_email).visibility)
        report.findViewById<EditText>(R.id.edtMessage).setText("Cannot find my form")
        submit(report)
        // A missing e-mail and a value without an @ give two different toasts.
        assertEquals("Please fill the e-mail", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.edit_email).setText("guest.forms.example")
        submit(report)
        assertEquals("The email is not in valid format", ShadowToast.getTextOfLatestToast())
        // Neither refused attempt wrote a report file.
        assertFalse(reports.list()!!.any { it.endsWith(".json") })
        report.findViewById<EditText>(R.id.edit_email).setText("guest@forms.example")
        submit(report)
        assertTrue(AppHost.waitFor(report, 10) { report.isFinishing })
        val data = JSONObject(File(reports, "1.json").readText()).getJSONObject("report_data")
        assertEquals("guest@forms.example", data.getString("email"))
        assertEquals("20", data.getString("member_id"))
    }

    @Test
    fun refusedReportShowsTheErrorAndStaysOpen() {
        val report = openBugReport("worker", "worker123")
        JobHost.requests(server) { it.endsWith("/reportBug") }
        report.findViewById<EditText>(R.id.edtMessage).setText("The map is blank")
        submit(report)
        // The failure toast comes after the request, so it is awaited. The loading bar is hidden
        // again and the message text is kept.
        assertTrue(AppHost.waitFor(report, 10) { ShadowToast.getTextOfLatestToast() == "Error in submiting" })
        assertFalse(report.isFinishing)
        assertEquals(View.GONE, report.findViewById<View>(R.id.loadingBar).visibility)
        assertEquals("The map is blank", report.findViewById<EditText>(R.id.edtMessage).text.toString())
    }

    /** From the login through the drawer's articles page and its toolbar's bug report; a superuser may act as the guest account first. */
    private fun openBugReport(user: String, password: String, actAsGuest: Boolean = false): Activity {
        val dashboard = AppHost.loginToDashboard(user, password)
        // a device's active network has a type name, which the report's settings carry
        AppHost.onWifi()
        if (actAsGuest) {
            // The drawer entry with id 9 opens the screen holding btnLoginAs; follow returns the
            // screen that button starts.
            val loginAs = AppHost.follow(drawer(dashboard, 9).also { it.findViewById<View>(R.id.btnLoginAs).performClick() })
            loginAs.findViewById<SearchView>(R.id.searchMember).setQuery("guest", false)
            val members = loginAs.findViewById<RecyclerView>(R.id.memberList)
            // The member search fills its list asynchronously; exactly one member must match
            // "guest".
            assertTrue(AppHost.waitFor(loginAs, 5) { members.adapter?.itemCount == 1 })
            AppHost.settle(loginAs, 2)
            members.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // Choosing that member changes the logged member id to 20.
            assertEquals(20, Settings.getInstance(dashboard).loggedMemberID)
        }
        val articles = drawer(dashboard, 4)
        // The bug report is opened through the toolbar menu item, passed as a RoboMenuItem.
        articles.onOptionsItemSelected(RoboMenuItem(R.id.action_bug_report))
        return (AppHost.follow(articles) as BugReportActivity)
    }

    private fun drawer(dashboard: Activity, id: Long): Activity {
        val list = dashboard.findViewById<ListView>(R.id.left_drawer_list)
        // The entry is found by item id, not position; first throws if no entry has that id.
        val pos = (0 until list.adapter.count).first { list.adapter.getItemId(it) == id }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, id)
        return AppHost.follow(dashboard)
    }

    private fun submit(report: Activity) {
        // Depth-first search for a Button whose text is exactly Send; the !! below fails when
        // there is none.
        fun send(v: View): View? = if (v is Button && v.text.toString() == "Send") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { send(g.getChildAt(it)) } }
        send(report.window.decorView)!!.performClick()
        AppHost.settle(report, 2)
    }
}
