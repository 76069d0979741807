/*
 * Runs the app's background WorkManager jobs under Robolectric against a local forms server, then
 * checks what they did to the local database, to the server's recorded events and to system
 * notifications. Before each test, the server comes from AppHost.pointAppAtServer and JobHost's
 * trace starts; end() closes the trace afterwards. Both tests log in to the dashboard first, then
 * run a worker through JobHost.runWork using the same unique name that JobHost.spec and
 * WorkManager take.
 */
package com.ixvoto.nestforms.background

import android.app.NotificationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.dashboard.JobHost
import com.ixvoto.nestforms.dashboard.JobHost.app
import com.ixvoto.nestforms.dashboard.JobHost.db
import com.ixvoto.nestforms.data.source.ResponseDataSource
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(AppTestRunner::class)
class WorkersTest {
    /**
     * Set again before every test; JobHost.events and JobHost.requests read what this server
     * received.
     */
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    @Test
    fun hourlyUploadSendsThePendingResponsesThenRemovesOldData() {
        AppHost.loginToDashboard()
        // The upload worker is scheduled for unmetered networks only; spec and runWork both take
        // the worker's unique name.
        assertEquals(NetworkType.UNMETERED, JobHost.spec("SEND_RESPONSES_WORKER").constraints.requiredNetworkType)
        // Nothing to send: the run ends well without a call.
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("SEND_RESPONSES_WORKER"))
        // Zero server events shows that the success above came without any upload.
        assertEquals(0, JobHost.events(server).size)

        // A finished response whose modified time is 20 days back (20 × 86,400,000 ms), old enough
        // for the worker to delete it, as the last assertion checks.
        val old = JobHost.pendingResponse(102, "Old visit").apply {
            status = Response.ResponseStatus.FINISHED
            modified = System.currentTimeMillis() - 20 * 86_400_000L
            // Saved after the status and time are set, so the stored row carries both.
            db.saveResponse(this, false)
        }
        // Left pending, so it is the response the worker must send.
        val pending = JobHost.pendingResponse(101, "North gate")
        // Captured only to label the assertion message below with the requests seen so far.
        val calls = JobHost.requests(server)
        // The dashboard's own automatic upload may still run; the worker's would then be turned away as already running.
        AppHost.waitFor(null, 15) { !ReflectionHelpers.getField<AtomicBoolean>(GlobalContext.get().get<ResponseDataSource>(), "isUploading").get() }
        val result = JobHost.runWork("SEND_RESPONSES_WORKER")
        // Result and event count are compared as one list so a failure shows both; exactly one
        // event means only the pending response went up, not the old finished one.
        assertEquals("requests: $calls", listOf(ListenableWorker.Result.success(), 1), listOf(result, JobHost.events(server).size))
        // Clearing the cache makes the loads below read stored rows rather than a cached list.
        db.clearCachedResponsesList()
        assertTrue(db.loadResponsesToUpload().isEmpty())
        assertEquals(Response.ResponseStatus.FINISHED, db.loadResponseByID(pending.id)?.status)
        // The 20-day-old finished response is gone after the run.
        assertEquals(null, db.loadResponseByID(old.id))
    }

    @Test
    fun reminderAfterTheAppStopsWithRefusedResponsesIsWithdrawnOnReturn() {
        AppHost.loginToDashboard()
        // Removes member 11 from the seeded form's _members before the response is created; this
        // edit is what makes the response refused.
        JobHost.editSeed(server, "forms.json") { it.replace("\"_members\":[10,11],", "\"_members\":[10],") }
        JobHost.pendingResponse(102, "Refused")
        // Cast to LifecycleRegistry so the test can push ON_STOP and ON_START itself, as if the
        // app left and returned to the foreground.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The app goes to the background before the reminder worker runs, the order the test name
        // describes.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER"))
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = nm.getNotification(NotificationResolver.NOTIFICATION_NOT_SUBMITTED_ID)
        // The notification text carries the number of unsent responses, here 1.
        assertTrue(shown.extras.getString("android.text")!!.contains("1"))
        // Tapping the notification must open DashboardActivity with is_response_notification set.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(DashboardActivity::class.java.name, tap.component?.className)
        assertTrue(tap.getBooleanExtra("is_response_notification", false))

        // Coming back to the foreground must leave every reminder job under that unique name
        // CANCELLED.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER").get()
        assertTrue(info.all { it.state == WorkInfo.State.CANCELLED })
    }
}
