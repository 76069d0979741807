/*
 * Checks that logout_member, fetched in the sync a reload_data push starts, sends its report and
 * logs the member out before the app exits. It also checks that the command queued after it is
 * never run.
 */
package com.ixvoto.nestforms.background

import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.dashboard.JobHost
import com.ixvoto.nestforms.dashboard.JobHost.db
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The server's logout command ends the app, so it has a process of its own. */
@RunWith(AppTestRunner::class)
class LogoutCommandTest {
    private lateinit var server: FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    @org.junit.After
    fun end() = JobHost.endTrace()

    @Test
    fun logoutMemberReportsAndLogsOutBeforeTheExitAndLaterCommandsNeverRun() {
        val dashboard = AppHost.loginToDashboard()
        val exits = JobHost.exits()
        JobHost.queueCommands(server, 11, """[{"handle":"logout_member"},{"handle":"submit_settings"}]""")
        JobHost.push(mapOf("handle" to "reload_data"))
        assertTrue(AppHost.waitFor(dashboard, 10) { exits() == 1 })
        // Only the logout report exists, because submit_settings, queued after it, never ran once
        // the process ended.
        assertEquals(listOf("logout_member"), JobHost.handles(server))
        // The report names member 11, the logged worker, so it was sent before logout cleared the
        // member.
        assertEquals("11", JobHost.reports(server).single().getJSONObject("report_data").getString("member_id"))
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
        // the member's data stays on the device
        assertEquals("Site inspection", db.loadFormByID(101).name)
    }
}
