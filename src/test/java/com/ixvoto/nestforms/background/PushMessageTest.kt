/*
 * Drives the app's handling of push messages for a member logged in through the stub server: sync
 * requests, data wipe, dispatch notifications, diagnostic requests, file resends and token
 * renewal. Each test sends a message through JobHost.push. It then either waits on the effect it
 * expects or runs the enqueued work directly with JobHost.runWork. Finally it checks the server's
 * recorded requests and reports, and the device's database, files, notifications and settings.
 */
package com.ixvoto.nestforms.background

import android.app.NotificationManager
import android.content.DialogInterface
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.dashboard.JobHost
import com.ixvoto.nestforms.dashboard.JobHost.app
import com.ixvoto.nestforms.dashboard.JobHost.db
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.fcm.Channel
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class PushMessageTest {
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    @Test
    fun reloadDataSyncsTheForms() {
        val dashboard = AppHost.loginToDashboard()
        JobHost.editSeed(server, "forms.json") { it.replace("\"Site inspection\"", "\"Site inspection B\"") }
        // A handle the app does not know must change nothing, so the form keeps its old name after
        // settling.
        JobHost.push(mapOf("handle" to "nothing_known"))
        AppHost.settle(dashboard)
        assertEquals("Site inspection", db.loadFormByID(101).name)
        // Recording starts after the unknown push, so it counts only the requests the reload
        // causes.
        val calls = JobHost.requests(server)
        JobHost.push(mapOf("handle" to "reload_data"))
        assertTrue(AppHost.waitFor(dashboard, 10) { db.also { it.clearCachedFormsList() }.loadFormByID(101)?.name == "Site inspection B" })
        AppHost.settle(dashboard)
        // The extra settle lets any duplicate sync reach the server. Exactly one forms.json
        // request shows the reload fetched the forms once.
        assertEquals(1, calls.count { it.endsWith("/forms.json") })
    }

    @Test
    fun addInfoWipeAllDataDeletesEverythingReportsAndLogsOutBeforeTheExit() {
        val dashboard = AppHost.loginToDashboard()
        val exits = JobHost.exits()
        // A pending response for form 101 and a file in the response folder give the wipe
        // something to delete.
        JobHost.pendingResponse(101, "North gate")
        val file = File(StorageFunctions.getResponseFilesDirPath(app)).apply { mkdirs() }.resolve("event_77_1.jpg").apply { writeBytes(byteArrayOf(1)) }
        JobHost.push(mapOf("add_info" to """{"wipe_all_data":1}"""))
        assertTrue(AppHost.waitFor(dashboard, 10) { exits() == 1 })
        // the toast was posted to the main looper before the exit
        AppHost.settle(dashboard)
        assertEquals(listOf("wipe_all_data"), JobHost.handles(server))
        assertFalse(file.exists())
        // Both cached lists are cleared before reading, so the checks see the database itself.
        assertEquals(null, db.also { it.clearCachedFormsList() }.loadFormByID(101))
        assertTrue(db.also { it.clearCachedResponsesList() }.loadResponsesToUpload().isEmpty())
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
        assertEquals("All data has been deleted from NestForms app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dispatchNotificationDownloadsTheDispatchAndItsTapOpensIt() {
        val dashboard = AppHost.loginToDashboard()
        JobHost.editSeed(server, "dispatches.json") { it.replace("Deliver to Depot North", "Deliver to Depot East") }
        JobHost.push(mapOf("handle" to "dispatch_notification", "dispatch_id" to "7001"), title = "New dispatch")
        // The renamed dispatch in the database shows that the push made the app download the
        // seed's dispatch 7001.
        assertTrue(AppHost.waitFor(dashboard, 10) { db.also { it.clearCachedDispatchesList() }.loadDispatches(true).any { it.name == "Deliver to Depot East" } })
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = nm.allNotifications.single { it.channelId == Channel.Dispatches.channelId }
        // The notification's content intent is read back from its PendingIntent to see what a tap
        // would open.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(DashboardActivity::class.java.name, tap.component?.className)
        // The push carries the id as the string 7001, and the tap intent holds it as the long
        // 7001.
        assertEquals(7001L, tap.getLongExtra(DashboardActivity.DISPATCH_ID, -1))

        // A dispatch id that is not a number: the notification still comes, opening the dashboard alone.
        JobHost.push(mapOf("handle" to "dispatch_notification", "dispatch_id" to "7001x"), title = "Another dispatch")
        AppHost.settle(dashboard)
        // android.title is the notification's title extra, which tells the second notification
        // apart from the first.
        val second = nm.allNotifications.single { it.extras.getString("android.title") == "Another dispatch" }
        // -1 is the default passed to getLongExtra, so it means the intent has no dispatch id.
        assertEquals(-1L, shadowOf(second.contentIntent).savedIntent.getLongExtra(DashboardActivity.DISPATCH_ID, -1))
    }

    @Test
    fun diagnosticRequestAsksTheUserThenSendsTheReport() {
        val dashboard = AppHost.loginToDashboard()
        // Copies the app's FORMS database to the path under Environment.getDataDirectory built
        // from the package name, so code that looks the database up there finds it.
        app.getDatabasePath("FORMS").copyTo(File(android.os.Environment.getDataDirectory(), "data/${app.packageName}/databases/FORMS").apply { parentFile!!.mkdirs() }, true)
        // The same message is sent twice: once to decline, once to accept.
        val msg = mapOf("handle" to "request_diagnostic_data", "notification_id" to "n-5", "from_member_id" to "10")
        JobHost.push(msg)
        val title = app.getString(R.string.diagnosticDetailTitle)
        assertTrue(AppHost.waitFor(dashboard, 5) { JobHost.alert(title) != null })
        JobHost.alert(title)!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.settle(dashboard)
        // Declining the dialog sends nothing to the server.
        assertFalse(JobHost.handles(server).contains("request_diagnostic_data"))

        JobHost.push(msg)
        assertTrue(AppHost.waitFor(dashboard, 5) { JobHost.alert(title) != null })
        JobHost.alert(title)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitFor(dashboard, 10) { JobHost.handles(server).contains("request_diagnostic_data") })
        val report = JobHost.reports(server).last()
        assertEquals("report", report.getString("kind"))
        // The accepted report is of kind report and carries the push's notification_id, n-5.
        assertEquals("n-5", report.getJSONObject("report_data").optString("notification_id"))
    }

    @Test
    fun multipleCommandsResendsTheMatchingFilesOverMobileDataWhenAllowed() {
        val dashboard = AppHost.loginToDashboard()
        val dir = File(StorageFunctions.getResponseFilesDirPath(app)).apply { mkdirs() }
        // Two of the three files start with event_77_, the prefix the push names, so
        // event_78_1.jpg must stay unsent.
        File(dir, "event_77_1.jpg").writeBytes(byteArrayOf(1, 2, 3))
        File(dir, "event_77_2.jpg").writeBytes(byteArrayOf(4, 5))
        File(dir, "event_78_1.jpg").writeBytes(byteArrayOf(6))
        Settings.getInstance(app).setUploadDataViaMobileData(true)
        val wm = WorkManager.getInstance(app)

        // One of the three values missing: nothing is queued.
        JobHost.push(mapOf("handle" to "multiple_commands", "reply_arguments_requester_id" to "10", "reupload_file_from_storage_file_name" to "event_77_"))
        AppHost.settle(dashboard)
        assertTrue(wm.getWorkInfosForUniqueWork("ResendSpecificResponseFilesWorker").get().isEmpty())

        JobHost.push(mapOf("handle" to "multiple_commands", "reply_arguments_requester_id" to "10",
            "reupload_file_from_storage_file_name" to "event_77_", "_member_id" to "11"))
        // With mobile data allowed, the resend work requires only a connected network of any type.
        assertEquals(NetworkType.CONNECTED, JobHost.spec("ResendSpecificResponseFilesWorker").constraints.requiredNetworkType)
        var refusing = false
        // The predicate reads refusing on each request. While it is false, uploads go through and
        // are all recorded in calls.
        val calls = JobHost.requests(server) { refusing && it.startsWith("/api/file-upload-debug.json") }
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("ResendSpecificResponseFilesWorker"))
        val debugFiles = File(JobHost.dataDir(server), "debug-files")
        // Stored debug files have a prefix before the first dash, which is stripped here to
        // compare the original names.
        assertEquals(listOf("event_77_1.jpg", "event_77_2.jpg"), debugFiles.list()!!.map { it.substringAfter('-') }.sorted())
        assertEquals(listOf("/api/file-upload-debug.json"), calls.map { it.substringBefore('?') }.distinct())

        // The server refuses: each file is tried in five passes, then the work ends.
        refusing = true
        val before = calls.size
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("ResendSpecificResponseFilesWorker"))
        // The expected attempts are 1,1,2,2 through 5,5. Each pass tries both files once, with the
        // attempt number in the query, and after the fifth pass the worker still returns success.
        assertEquals((1..5).flatMap { listOf(it, it) }, calls.drop(before).map { it.substringAfter("attempt=").substringBefore('&').toInt() })
    }

    @Test
    fun newTokenIsRegisteredForTheLoggedMember() {
        // The app is only launched, so no member is logged in when the first token arrives.
        AppHost.launch()
        val prefs = KoinJavaComponent.get<CorePreferences>(CorePreferences::class.java)
        // Before login: the token is kept, nothing is sent.
        JobHost.push(mapOf("token" to "tok-0"), action = "com.google.firebase.messaging.NEW_TOKEN")
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("FCM_TOKEN_REGISTRATION_WORKER"))
        assertEquals("tok-0", prefs.fcmToken?.value)
        // With no file for member 11 on the server, the check shows no registration was sent
        // before login.
        val memberFile = File(JobHost.dataDir(server), "members/11.json")
        assertFalse(memberFile.exists())

        val dashboard = AppHost.loginToDashboard()
        // Deleting the file and setting a stale label let the checks below show that registering
        // tok-1 rewrote the member's record on the server. They also show the label came back from
        // the server as Bob Worker.
        memberFile.delete()
        Settings.getInstance(app).setLoggedMemberLabel("stale")
        JobHost.push(mapOf("token" to "tok-1"), action = "com.google.firebase.messaging.NEW_TOKEN")
        assertEquals(ListenableWorker.Result.success(), JobHost.runWork("FCM_TOKEN_REGISTRATION_WORKER"))
        assertTrue(memberFile.readText().contains("tok-1"))
        assertTrue(AppHost.waitFor(dashboard, 5) { Settings.getInstance(app).loggedMemberLabel == "Bob Worker" })
    }
}
