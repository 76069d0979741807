/*
 * Walks the dashboard's failed-upload dialog through each action it offers for a response the
 * server refuses. pending stores finished responses of different ages, some tied to server ids,
 * while the device has no active network, so the dashboard only counts them. Once the network is
 * back, refused waits for the next failure dialog and checks its title, message and visible
 * buttons; tap presses one button and lets the dashboard settle. Each action's effect is then
 * checked on the server's events or on the local database.
 */
package com.ixvoto.nestforms.dashboard

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.view.View
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.dashboard.JobHost.app
import com.ixvoto.nestforms.dashboard.JobHost.db
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.other.modules.DialogFailToUploadResponses
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view.ResponseDetailActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DashboardFailedUploadTest {
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    /** A finished response, [age] minutes old; with [serverId] one whose earlier upload the server no longer has. */
    private fun pending(formId: Long, name: String, age: Int, serverId: Long = -1): Response {
        val r = JobHost.pendingResponse(formId, name)
        // The age sets the modified time back by 60,000 ms per minute; the test gives each
        // response a different age, from 0 to 4.
        r.modified = System.currentTimeMillis() - age * 60_000L
        // Only a positive serverId marks an earlier upload; the default of -1 leaves the response
        // new.
        if (serverId > 0) {
            r.serverID = serverId
            // Item 1001 of the form gets the name as its value and is saved.
            r.getResponseItem(r.form.getFormItem(1001, 0)).apply { value = name }.save(app)
        }
        db.saveResponse(r, false)
        // Clears the cached list so later loads see the saved row.
        db.clearCachedResponsesList()
        return r
    }

    /**
     * Every button the failure dialog can show; refused compares the labels of the visible ones in
     * this list's order.
     */
    private val buttons = listOf(R.id.dialog_fail_upload_force_upload, R.id.dialog_fail_upload_formrights, R.id.dialog_fail_upload_postpone,
        R.id.dialog_fail_upload_detail, R.id.dialog_fail_upload_delete)

    /** Taps the upload bar and returns the failure dialog it leads to, checking its title, message and buttons. */
    private fun refused(d: DashboardActivity, r: Response, message: String, vararg shown: String): AlertDialog {
        val bar = d.findViewById<View>(R.id.upload_status_layout)
        fun fragment() = d.supportFragmentManager.findFragmentByTag(DialogFailToUploadResponses.TAG) as DialogFailToUploadResponses?
        assertTrue(AppHost.waitFor(d, 10) { fragment() == null && bar.hasOnClickListeners() })
        bar.performClick()
        assertTrue(AppHost.waitFor(d, 10) { (fragment()?.dialog as AlertDialog?)?.isShowing == true })
        val dialog = fragment()!!.dialog as AlertDialog
        // The expected title is built from the response's stored nameCache.
        assertEquals(app.getString(R.string.responseErrorUploadTitle, db.loadResponseByID(r.id).nameCache), shadowOf(dialog).title)
        assertEquals(message, shadowOf(dialog).message)
        // Only VISIBLE buttons are compared, so any hidden option must be left out of shown.
        assertEquals(shown.toList(), buttons.map { dialog.findViewById<android.widget.Button>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
        return dialog
    }

    private fun tap(d: DashboardActivity, dialog: AlertDialog, button: Int) {
        dialog.findViewById<View>(button).performClick()
        AppHost.settle(d)
    }

    @Test
    fun failedUploadDialogActsOnTheRefusedResponse() {
        AppHost.loginToDashboard()
        // Adds _required [2001] to the form on the server, which leads to the Item 2001 is
        // required refusal below.
        JobHost.editSeed(server, "forms.json") { it.replace("\"_members\":[10,11],", "\"_members\":[10,11],\"_required\":[2001],") }
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val sent = pending(101, "East gate", 0)
        val missing = pending(102, "South gate", 1)
        val postponed = pending(101, "North gate", 2, serverId = 99999)
        val renewed = pending(101, "West gate", 3, serverId = 99998)
        val deleted = pending(101, "Old gate", 4, serverId = 99997)
        // With no active network the dashboard counts the five responses without sending them; the
        // saved network info is put back afterwards.
        cm.setActiveNetworkInfo(null)
        val d = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Waits for the bar text to count all five.
        assertTrue(AppHost.waitFor(d, 5) { AppHost.texts(d.findViewById(R.id.upload_status_layout)).contains("5 responses to upload") })
        cm.setActiveNetworkInfo(online)
        val detail = app.getString(R.string.responseDetailResponseNameTitle)
        val delete = app.getString(R.string.responseDetailDeleteBtn)

        // The first response goes up; the next one lacks an item the server requires.
        var dialog = refused(d, missing, "Item 2001 is required", "Upload anyway", "Postpone one day", detail, delete)
        // Only the first response has reached the server as an event, keyed by its local id.
        assertEquals(listOf(sent.id.toString()), JobHost.events(server).map { it.getString("internal_event_id") })
        tap(d, dialog, R.id.dialog_fail_upload_detail)
        val opened = shadowOf(d).nextStartedActivity
        assertEquals(ResponseDetailActivity::class.java.name, opened.component!!.className)
        // Detail opens ResponseDetailActivity for the refused response, and the dialog is then
        // opened again.
        assertEquals(missing.id.toInt(), opened.getIntExtra(ResponseDetailActivity.KEY_RESPONSE_ID, 0))
        dialog = refused(d, missing, "Item 2001 is required", "Upload anyway", "Postpone one day", detail, delete)
        tap(d, dialog, R.id.dialog_fail_upload_force_upload)
        // Upload anyway resends the response with force_upload set to 1.
        assertTrue(AppHost.waitFor(d, 10) { JobHost.events(server).any { it.optString("internal_event_id") == missing.id.toString() && it.optString("force_upload") == "1" } })

        // The server no longer has these responses.
        dialog = refused(d, postponed, "Response 99999 does not exist", "Send as new", "Postpone one day", detail, delete)
        tap(d, dialog, R.id.dialog_fail_upload_postpone)
        // Postpone removes the response from the upload queue.
        assertTrue(AppHost.waitFor(d, 5) { db.loadResponsesToUpload().none { it.id == postponed.id } })
        dialog = refused(d, renewed, "Response 99998 does not exist", "Send as new", "Postpone one day", detail, delete)
        // The formrights button, labelled Send as new, uploads the response again, and it gets a
        // server id other than -1 or 99998.
        tap(d, dialog, R.id.dialog_fail_upload_formrights)
        assertTrue(AppHost.waitFor(d, 10) { JobHost.events(server).any { it.optString("internal_event_id") == renewed.id.toString() } && db.loadResponseByID(renewed.id).serverID !in listOf(-1L, 99998L) })
        dialog = refused(d, deleted, "Response 99997 does not exist", "Send as new", "Postpone one day", detail, delete)
        tap(d, dialog, R.id.dialog_fail_upload_delete)
        // Delete marks the response DELETED, after which nothing is left to upload.
        assertTrue(AppHost.waitFor(d, 5) { db.loadResponseByID(deleted.id).status == Response.ResponseStatus.DELETED })
        assertTrue(db.loadResponsesToUpload().isEmpty())
    }
}
