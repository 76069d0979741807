/*
 * Checks that responses awaiting upload reach the server. Offline, the dashboard's upload bar
 * counts them and a tap sends them once the network is back; a later dashboard open sends a new
 * one without a tap. JobHost.pendingResponse stores each response as AWAITING_UPLOAD. Success is
 * read on both sides: the server keeps one file per received event, and the database's upload
 * queue is empty.
 */
package com.ixvoto.nestforms.dashboard

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import androidx.fragment.app.DialogFragment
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DashboardUploadTest {
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    private fun open() = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    @Test
    fun uploadBarAndAutomaticUploadSendThePendingResponses() {
        AppHost.loginToDashboard()
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Keeps the connected network info so it can be restored after the offline part.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        JobHost.pendingResponse(101, "North gate")
        JobHost.pendingResponse(102, "South gate")
        // The network is cut before the dashboard opens, so its automatic upload cannot send
        // anything.
        cm.setActiveNetworkInfo(null)
        // Offline: the automatic upload cannot run, the bar offers the upload.
        val d = open()
        val bar = d.findViewById<View>(R.id.upload_status_layout)
        assertTrue(AppHost.waitFor(d, 5) { AppHost.texts(bar).contains("2 responses to upload") })
        // The server has received no event yet.
        assertTrue(JobHost.events(server).isEmpty())
        cm.setActiveNetworkInfo(online)
        bar.performClick()
        // A tap on the bar sends both responses; the test waits until the server holds two events
        // and nothing is left to upload.
        assertTrue(AppHost.waitFor(d, 10) { JobHost.events(server).size == 2 && db.loadResponsesToUpload().isEmpty() })
        // Each event's fields carry the form id as a string, one per response.
        assertEquals(setOf("101", "102"), JobHost.events(server).map { it.getString("form_id") }.toSet())
        assertTrue(AppHost.waitFor(d, 5) { AppHost.texts(bar).contains(app.getString(R.string.successUploadData)) })

        // A newly finished response goes up on its own when the dashboard opens.
        JobHost.pendingResponse(101, "East gate")
        val again = open()
        // The two earlier events plus East gate's make three, and the queue is empty again.
        assertTrue(AppHost.waitFor(again, 10) { JobHost.events(server).size == 3 && db.loadResponsesToUpload().isEmpty() })
    }

}
