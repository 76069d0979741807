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
import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppTestRunner::class)
class WorkersTest {
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    private fun events() = File(JobHost.dataDir(server), "events").list()!!.size

    @Test
    fun reminderAfterTheAppStopsWithRefusedResponsesIsWithdrawnOnReturn() {
        AppHost.loginToDashboard()
        JobHost.editSeed(server, "forms.json") { it.replace("\"_members\":[10,11],", "\"_members\":[10],") }
        JobHost.pendingResponse(102, "Refused")
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER"))
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = nm.getNotification(NotificationResolver.NOTIFICATION_NOT_SUBMITTED_ID)
        assertTrue(shown.extras.getString("android.text")!!.contains("1"))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(DashboardActivity::class.java.name, tap.component?.className)
        assertTrue(tap.getBooleanExtra("is_response_notification", false))

        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NOTIFY_ABOUT_NOT_SUBMITED_RESPONSES_WORKER").get()
        assertTrue(info.all { it.state == WorkInfo.State.CANCELLED })
    }
}
