/*
 * Logs in as the stub server's worker account and checks that the member's id and forms reach the
 * device's settings and database.
 */
package com.ixvoto.nestforms

import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class LoginSyncTest {
    @Before
    fun server() { AppHost.pointAppAtServer() }

    @Test
    fun loginThenSyncStoresTheMembersForms() {
        val dashboard = AppHost.loginToDashboard("worker", "worker123")
        val app = RuntimeEnvironment.getApplication()
        assertEquals(11, Settings.getInstance(app).loggedMemberID)
        // The wait's result is not asserted; if two forms never arrive, the equality check below
        // fails and shows the ids that did.
        AppHost.waitFor(dashboard) { DataController.getInstance(app).loadFormsByCurrentMember(false).size == 2 }
        assertEquals(listOf(101L, 102L), DataController.getInstance(app).loadFormsByCurrentMember(false).map { it.id }.sorted())
    }
}
