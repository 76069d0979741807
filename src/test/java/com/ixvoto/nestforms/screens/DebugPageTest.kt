/*
 * Tests the debug screen, opened from the drawer entry with id 9, against the test forms server.
 * The first test checks the shown network, API and location state, and the two switches that write
 * Settings. It also covers the login-as launch, the two data-deletion buttons on an unfinished
 * response, token invalidation and refresh through a database submission, the wipe, and the two
 * buttons that throw. The second test changes the custom API and uses exits, which catches
 * System.exit with a temporary SecurityManager. It shows that the app restarts in both cases and
 * logs out only when the host differs.
 */
package com.ixvoto.nestforms.screens

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.debug.DebugActivity
import com.ixvoto.nestforms.presentation.ui.loginas.LoginAsActivity
import com.ixvoto.nestforms.presentation.ui.splash.SplashActivity
import formsserver.FormsServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Path
import java.security.Permission

@RunWith(AppTestRunner::class)
class DebugPageTest {
    private lateinit var server: FormsServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The server's data path is read by reflection; the submitted database report lands as 1.json
     * in its reports folder.
     */
    private val reports get() = File((FormsServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as Path).toFile(), "reports")

    @Before
    fun server() { server = AppHost.pointAppAtServer() }

    @Test
    fun debugPageShowsStateSwitchesAndRunsItsActions() {
        // Fine location permission is granted before login so the screen can take the simulated
        // GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        val debug = openDebug(dashboard)
        val settings = Settings.getInstance(app)
        // openDebug switched to Wi-Fi, and the screen shows that connection's type name.
        assertEquals("WIFI", text(debug, R.id.networkConnection))
        assertEquals(server.baseUrl(), debug.findViewById<EditText>(R.id.customApiEdit).text.toString())
        // "---" is shown before any fix. Once a location is simulated, the position, its detail
        // block and the gps provider appear.
        assertEquals("---", text(debug, R.id.debugLastLocPosition))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.0755; longitude = 14.4378; accuracy = 5f; time = System.currentTimeMillis()
        })
        assertTrue(AppHost.waitFor(debug, 3) { text(debug, R.id.debugLastLocPosition) != "---" })
        assertEquals(View.VISIBLE, debug.findViewById<View>(R.id.debugLocDetail).visibility)
        assertEquals("gps", text(debug, R.id.debugLocProvider))

        // Each click flips its setting, and both settings are on after one click each.
        debug.findViewById<SwitchCompat>(R.id.debugModeSwitch).performClick()
        debug.findViewById<SwitchCompat>(R.id.dispatch_hidden_switch).performClick()
        assertTrue(settings.isDebugMode && settings.isDispatchHidden)

        debug.findViewById<View>(R.id.btnLoginAs).performClick()
        assertEquals(LoginAsActivity::class.java.name, shadowOf(debug).nextStartedActivity.component?.className)

        // an unfinished response survives "delete old data" and goes with "delete unfinished data"
        val db = DataController.getInstance(app)
        // Creates one unfinished response of form 102 through UIBuilder's create dialog on the
        // dashboard.
        UIBuilder.showResponseCreateDialog(dashboard, db.loadFormByID(102))
        AppHost.settle(dashboard, 2)
        assertEquals(1, db.loadResponsesByFormID(102).size)
        // More than a second passes after the response is created; the unfinished response must
        // then still survive "Delete old data".
        Thread.sleep(1100)
        button(debug, "Delete old data").performClick()
        assertEquals("Finished Data has been deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(1, db.loadResponsesByFormID(102).size)
        button(debug, "Delete unfinished data").performClick()
        assertEquals(0, db.loadResponsesByFormID(102).size)

        // invalidated tokens are refreshed by the next call: submitting the database reaches the server
        val tokens = KoinJavaComponent.get<TokenDataSource>(TokenDataSource::class.java)
        // Keeps the token held before invalidation, to compare with the refreshed one.
        val before = tokens.getToken().getOrNull()!!
        button(debug, "Invalidate login tokens").performClick()
        AppHost.settle(debug, 2)
        // Invalidation replaces the access token with a fixed value, checked here by its literal.
        assertEquals("sdfsdfsdf", tokens.getToken().getOrNull()!!.accessToken)
        button(debug, "Submit database").performClick()
        // The submission reaches the server, and afterwards the stored token differs from both the
        // fixed value and the first token.
        assertTrue(AppHost.waitFor(debug, 10) { File(reports, "1.json").exists() })
        val sent = JSONObject(File(reports, "1.json").readText())
        assertEquals("debug", sent.getString("kind"))
        assertEquals("submit_database", sent.getJSONObject("report_data").getString("handle"))
        assertNotEquals(before.accessToken, tokens.getToken().getOrNull()!!.accessToken)
        assertNotEquals("sdfsdfsdf", tokens.getToken().getOrNull()!!.accessToken)

        button(debug, "Wipe data").performClick()
        assertTrue(db.loadFormsByCurrentMember(false).isEmpty())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("All data has been wiped from"))

        // Each button's exception may arrive wrapped, so the innermost cause in the chain must
        // have the expected class.
        for ((label, cause) in listOf("Crash app" to NullPointerException::class.java, "Throw exception" to Exception::class.java)) {
            val thrown = runCatching { button(debug, label).performClick() }.exceptionOrNull()
            assertEquals(label, cause, generateSequence(thrown) { it.cause }.last().javaClass)
        }
    }

    @Test
    fun changingTheApiRestartsTheAppAndLogsOutOnlyForAnotherHost() {
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        val debug = openDebug(dashboard)
        val settings = Settings.getInstance(app)
        val edit = debug.findViewById<EditText>(R.id.customApiEdit)
        debug.findViewById<View>(R.id.customApiBtn).performClick()
        // Applying the unchanged URL only shows a toast.
        assertEquals("New API is same as Current API", ShadowToast.getTextOfLatestToast())

        // Same host with another path: the app exits to restart, but the member stays logged in.
        val samehost = server.baseUrl().replace("/api/", "/api2/")
        edit.setText(samehost)
        assertTrue(exits { debug.findViewById<View>(R.id.customApiBtn).performClick() })
        assertEquals(samehost, settings.customApi)
        assertTrue(BasicKoin.tokenDataSource.isMemberLogged())

        val otherHost = server.baseUrl().replace("127.0.0.1", "localhost")
        edit.setText(otherHost)
        assertTrue(exits { debug.findViewById<View>(R.id.customApiBtn).performClick() })
        assertEquals(otherHost, settings.customApi)
        // the token store that logout clears and every screen's login check reads
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
        // the alarm set before the exit starts the app again from its launcher
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The pending intent of the alarm starts SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
    }

    /** Runs [action], which ends the process on a device; here the exit stops the action. */
    private fun exits(action: () -> Unit): Boolean {
        // A local exception class lets only this manager's exit throw be recognised in the cause
        // chain.
        class Exit : SecurityException()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * checkPermission allows everything, so setting the manager back to null in finally is
             * not refused.
             */
            override fun checkPermission(perm: Permission?) {}
            override fun checkExit(status: Int) { throw Exit() }
        })
        try {
            // runCatching captures whatever the action throws, and the exit counts if Exit appears
            // anywhere in the cause chain. finally removes the manager on every path.
            return generateSequence(runCatching(action).exceptionOrNull()) { it.cause }.any { it is Exit }
        } finally {
            System.setSecurityManager(null)
        }
    }

    private fun openDebug(dashboard: Activity): Activity {
        // a device's active network has a type name
        AppHost.onWifi()
        val list = dashboard.findViewById<ListView>(R.id.left_drawer_list)
        // The drawer row is found by item id 9, not by position.
        val pos = (0 until list.adapter.count).first { list.adapter.getItemId(it) == 9L }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, 9L)
        return AppHost.follow(dashboard).also { assertTrue(it is DebugActivity) }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun button(activity: Activity, label: String): Button {
        fun find(v: View): Button? = if (v is Button && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Depth-first search for a Button with exactly this label; the !! fails when there is
        // none.
        return find(activity.window.decorView)!!
    }
}
