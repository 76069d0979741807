/*
 * Checks how the app runs server commands, both those queued for member 11 and fetched in the
 * post-login sync, and those named as keys in a push's add_info. Each command that runs posts a
 * report the server keeps. The tests read those reports through JobHost, by handle and in arrival
 * order. They wait on the report count because commands run on worker threads.
 */
package com.ixvoto.nestforms.background

import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.dashboard.JobHost
import com.ixvoto.nestforms.dashboard.JobHost.app
import com.ixvoto.nestforms.dashboard.JobHost.db
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.settings.Settings
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/** Commands the server hands the app with forms.json or in a push's add_info. */
@RunWith(AppTestRunner::class)
class CommandsTest {
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    /**
     * Takes the latest report for the handle, requires its kind to be debug and returns its
     * report_data. It throws if no report has that handle.
     */
    private fun data(handle: String) = JobHost.reports(server).last { it.getJSONObject("report_data").getString("handle") == handle }
        .also { assertEquals("debug", it.getString("kind")) }.getJSONObject("report_data")

    @Test
    fun submitCommandsFromTheSyncAndFromAPushReportTheDevice() {
        Settings.getInstance(app).keepData = 30
        File(StorageFunctions.getResponseFilesDirPath(app)).apply { mkdirs() }.resolve("event_77_1.jpg").writeBytes(byteArrayOf(1))
        // Queued before login, so the sync that follows the login fetches all four and runs them
        // in queue order.
        JobHost.queueCommands(server, 11, """[{"handle":"submit_settings"},{"handle":"submit_file_list"},{"handle":"submit_member_ids"},{"handle":"submit_database"}]""")
        val dashboard = AppHost.loginToDashboard()
        assertTrue(AppHost.waitFor(dashboard, 10) { JobHost.handles(server).size == 4 })
        assertEquals(listOf("submit_settings", "submit_file_list", "submit_member_ids", "submit_database"), JobHost.handles(server))
        assertEquals("30", data("submit_settings").getJSONObject("settings_data").getString("keep_data"))
        assertTrue(data("submit_file_list").getJSONObject("file_list").toString().contains("event_77_1.jpg"))
        // Member 11 is the logged worker, so the list's first entry starts with its id.
        assertTrue(data("submit_member_ids").getJSONObject("members_forms_info").getJSONArray("members_with_form").getString(0).startsWith("m11:"))
        val forms = data("submit_database").getJSONObject("database").getJSONObject("db_data").getJSONArray("FORMS")
        assertEquals(listOf("101", "102"), (0 until forms.length()).map { forms.getJSONObject(it).getString("id") }.sorted())

        // A push's names that are no command are left out; the known ones run.
        JobHost.push(mapOf("add_info" to """{"make_coffee":1,"submit_storage":1}"""))
        // A fixed settle is used instead of waitFor, because the check is that nothing new
        // arrives; the count must stay at four.
        AppHost.settle(dashboard)
        assertEquals(4, JobHost.handles(server).size)
        JobHost.push(mapOf("add_info" to """{"submit_settings":1,"make_coffee":1}"""))
        assertTrue(AppHost.waitFor(dashboard, 5) { JobHost.handles(server).size == 5 })
        // Of the second push only submit_settings runs, which gives the fifth report.
        assertEquals("submit_settings", JobHost.handles(server).last())
    }

    @Test
    fun loadFormsSavesTheServersFormsThenReports() {
        val dashboard = AppHost.loginToDashboard()
        JobHost.editSeed(server, "forms.json") { it.replace("\"Site inspection\"", "\"Site inspection B\"") }
        // The server fails the download: nothing is saved, the command still reports.
        var failing = true
        // The recorder's predicate reads failing on every request, so flipping the flag later lets
        // the same server serve forms.json again.
        JobHost.requests(server) { failing && it.endsWith("forms.json") }
        JobHost.push(mapOf("add_info" to """{"load_forms":1}"""))
        assertTrue(AppHost.waitFor(dashboard, 10) { JobHost.handles(server) == listOf("load_forms") })
        // The cached form list is cleared first so the name comes from the database rather than
        // from memory.
        assertEquals("Site inspection", db.also { it.clearCachedFormsList() }.loadFormByID(101).name)

        failing = false
        JobHost.push(mapOf("add_info" to """{"load_forms":1}"""))
        assertTrue(AppHost.waitFor(dashboard, 10) { JobHost.handles(server).size == 2 })
        assertEquals("Site inspection B", db.also { it.clearCachedFormsList() }.loadFormByID(101).name)
    }

    @Test
    fun redownloadImagesFetchesTheFormFilesAgain() {
        // A file id that is no number is left as 0, which the server doesn't have.
        JobHost.queueCommands(server, 11, """[{"handle":"redownload_images","file_id":"11, 12"},{"handle":"submit_settings"}]""")
        // Recording starts before login, so the downloads made by the synced commands are captured
        // too.
        val calls = JobHost.requests(server)
        val dashboard = AppHost.loginToDashboard()
        assertTrue(AppHost.waitFor(dashboard, 10) { JobHost.handles(server) == listOf("redownload_images", "submit_settings") })
        assertTrue(calls.any { it.endsWith("file_download.json?file_id=11") } && calls.any { it.endsWith("file_download.json?file_id=0") })

        val dir = File(StorageFunctions.getFormFilesDirPath(app))
        fun formFiles() = dir.list()!!.filter { it.startsWith("image_full_") || it.startsWith("klm_") }.sorted()
        val before = formFiles()
        assertTrue(before.contains("image_full_11.png"))
        // Deleting every form file and then pushing redownload_images with no id must bring back
        // the same names, and that run adds the third report.
        before.forEach { File(dir, it).delete() }
        JobHost.push(mapOf("add_info" to """{"redownload_images":1}"""))
        assertTrue(AppHost.waitFor(dashboard, 10) { formFiles() == before })
        assertTrue(AppHost.waitFor(dashboard, 5) { JobHost.handles(server).size == 3 })
    }
}
