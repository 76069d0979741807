/*
 * Checks form visibility, the dispatch map and detail screens, the form detail screen and the
 * older custom DB screens under Robolectric against the local forms server. Each test logs in to
 * the dashboard, then builds each next activity from the intent the previous screen started,
 * letting it settle with AppHost.settle before reading its texts. The map and sheet helpers read
 * the Google Map shadow and the dispatch bottom sheet of a map activity, and db is the
 * DataController of the current application.
 */
package com.ixvoto.nestforms.cdb

import android.app.Activity
import android.app.ActivityManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.platform.app.InstrumentationRegistry
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.SupportMapFragment
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.other.modules.lists.ResponsePageFragmentWrapper
import com.ixvoto.nestforms.presentation.ui.cdb.view.CdbActivity
import com.ixvoto.nestforms.presentation.ui.cdb.view.CustomDBActivity
import com.ixvoto.nestforms.presentation.ui.cdboptions.CDBOptionsActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.view.DispatchDetailActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.FormDetailActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.ixvoto.nestforms.presentation.ui.map.dispatch.DispatchMapActivity
import com.ixvoto.nestforms.responses.ResponseDetailTest.Companion.click
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import playservices.ShadowGoogleMap
import playservices.ShadowSupportMapFragment

@RunWith(AppTestRunner::class)
class DispatchFormDetailTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reaches the DataController of the current test's application.
     */
    private val db get() = DataController.getInstance(app)

    private lateinit var server: formsserver.FormsServer

    @Before
    fun server() { server = AppHost.pointAppAtServer() }

    @Test
    fun aFormOfSpecificVisibilityStaysOffTheFormsListFromTheFirstSync() {
        // Reads the server's private data directory by reflection so the test can rewrite
        // forms.json before the first login.
        val data = server.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(server) as java.nio.file.Path
        // Writes the stub forms.json back with form 102's id followed by form_type specific; the
        // regex allows any whitespace after the colon.
        data.resolve("forms.json").toFile().writeText(java.io.File("stubs/data/forms.json").readText()
            .replaceFirst(Regex("\"form_id\":\\s*102,"), "\"form_id\": 102, \"form_type\": \"specific\","))
        AppHost.loginToDashboard()
        // Both forms belong to the member, yet only 101 is in the filtered list.
        assertEquals(listOf(101L, 102L), db.loadFormsByCurrentMember(false).map { it.id }.sorted())
        assertEquals(listOf(101L), db.loadFilteredForms(false).map { it.id })
    }

    /**
     * Shadow of the GoogleMap inside the map fragment of the given activity.
     */
    private fun map(a: Activity) = Shadow.extract<ShadowGoogleMap>((Shadow.extract((a as AppCompatActivity).supportFragmentManager
        .findFragmentById(R.id.map) as SupportMapFragment) as ShadowSupportMapFragment).map)

    /**
     * View of the dispatch bottom sheet fragment; it fails if no sheet is attached.
     */
    private fun sheet(a: Activity): View = (a as AppCompatActivity).supportFragmentManager.findFragmentByTag("DISPATCH_MAP_BOTTOM_SHEET")!!.requireView()

    @Test
    fun dispatchMapSheetDetailAndAPrefilledResponse() {
        val dashboard = AppHost.loginToDashboard()
        // Waits until two dispatches are stored before the map is opened.
        assertTrue(AppHost.waitFor(dashboard, 10) { db.loadDispatches(true).size == 2 })
        AppHost.settle(dashboard)
        dashboard.findViewById<View>(R.id.show_on_map).performClick()
        // The show_on_map button starts DispatchMapActivity for all dispatches, and the activity
        // is built from that intent.
        val all = Robolectric.buildActivity(DispatchMapActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        AppHost.settle(all)
        assertEquals(listOf("Deliver to Depot North", "Inspect Store South"), map(all).markers.map { it.title })
        map(all).clickMarker(map(all).markers[0])
        AppHost.settle(all)
        // The texts themselves are passed as the failure message.
        assertTrue(AppHost.texts(sheet(all)).toString(), AppHost.texts(sheet(all)).containsAll(listOf("Deliver to Depot North", "Begin", "Detail", "Navigate", "Cancel")))
        click(sheet(all), "Navigate")
        // Navigate uses the dispatch's coordinates, the same ones as Depot North's custom DB row.
        assertTrue(shadowOf(all).nextStartedActivity.dataString!!.contains("50.0875,14.4213"))
        click(sheet(all), "Detail")
        val detailIntent = shadowOf(all).nextStartedActivity
        val detail = Robolectric.buildActivity(DispatchDetailActivity::class.java, detailIntent).setup().get()
        AppHost.settle(detail)
        val texts = AppHost.texts(detail.window.decorView)
        // The detail shows the type, the form, the state, the start and end times, and the Begin
        // and Show on map actions.
        assertTrue(texts.toString(), texts.containsAll(listOf("Dispatch", "Delivery check", "Queued", "2024-06-03 08:00", "2024-06-03 12:00", "Begin", "Show on map")))
        click(detail.window.decorView, "Show on map")
        val one = Robolectric.buildActivity(DispatchMapActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        AppHost.settle(one)
        // Opened from one dispatch's detail, the map shows only that dispatch's marker.
        assertEquals(listOf("Deliver to Depot North"), map(one).markers.map { it.title })

        click(detail.window.decorView, "Begin")
        // Fill.formScreen gives the form fill screen Begin leads to; its extras carry dispatch id
        // 7001.
        val fill = com.ixvoto.nestforms.formfill.Fill.formScreen(detail)
        assertEquals(7001L, fill.intent.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!.getLong(FormFillActivity.KEY_DISPATCH_ID))
        val response = com.ixvoto.nestforms.formfill.Fill.response(fill)
        // The response is prefilled from the dispatch: three items have values, and item 2002 is
        // tied to group 501.
        assertEquals(mapOf(2001L to "Leave at gate B", 2003L to "OK", 2002L to "Main St 1"), response.responseItems.filter { !it.value.isNullOrEmpty() }.associate { it.formItemID to it.value })
        assertEquals(501, response.responseItems.first { it.formItemID == 2002L }.groupId)
        // The dispatch now stores this response's id, as an Int.
        assertEquals(response.id.toInt(), db.getDispatchResponseId(7001))
        // After a resume, the detail offers Continue, which reopens the same response.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail)
        AppHost.settle(detail)
        click(detail.window.decorView, "Continue")
        assertEquals(response.id, shadowOf(detail).nextStartedActivity.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!.getLong(FormFillActivity.KEY_RESPONSE_ID))

        // With the task pinned, the sheet for the second marker disables Detail and Navigate, and
        // its disabled-state button shows the kioskModeNA toast instead.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED)
        map(all).clickMarker(map(all).markers[1])
        AppHost.settle(all)
        assertFalse(sheet(all).findViewById<View>(R.id.btn_detail).isEnabled)
        assertFalse(sheet(all).findViewById<View>(R.id.btn_navigate).isEnabled)
        sheet(all).findViewById<View>(R.id.btn_detail_disabled).performClick()
        assertEquals(app.getString(R.string.kioskModeNA), ShadowToast.getTextOfLatestToast())

        // A map intent for dispatch 7003 makes the activity finish itself at once.
        val gone = Robolectric.buildActivity(DispatchMapActivity::class.java, DispatchMapActivity.getIntent(app, 7003L)).setup().get()
        AppHost.settle(gone)
        assertTrue(gone.isFinishing)
    }

    @Test
    fun formDetailShowsFieldsFillsListsResponsesAndOpensItsCustomDb() {
        AppHost.loginToDashboard()
        // Opens form 102's detail straight from its intent; the screen is a nav host that starts
        // at formDetailFragment.
        val screen = Robolectric.buildActivity(FormDetailActivity::class.java, FormDetailActivity.getIntent(app, 102)).setup()
        val detail = screen.get()
        AppHost.settle(detail)
        val host = (detail as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        assertEquals(R.id.formDetailFragment, host.navController.currentDestination!!.id)
        val texts = AppHost.texts(detail.window.decorView)
        // Among the texts is a 0 that turns into 1 once a response is filled.
        assertTrue(texts.toString(), texts.containsAll(listOf("Delivery check", "None", "0", "Fill", "Show all responses", "Custom DB")))

        click(detail.window.decorView, "Fill")
        AppHost.settle(detail)
        val fill = shadowOf(detail).nextStartedActivity.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!
        assertEquals(102L, fill.getLong(FormFillActivity.KEY_FORM_ID))
        // Pausing and resuming makes the detail reload, now showing 1.
        screen.pause().resume()
        AppHost.settle(detail)
        assertTrue(AppHost.texts(detail.window.decorView).contains("1"))

        click(detail.window.decorView, "Show all responses")
        AppHost.settle(detail)
        // Show all responses navigates within the same host to responseFragment and changes the
        // action bar title.
        assertEquals(R.id.responseFragment, host.navController.currentDestination!!.id)
        val wrapper = host.childFragmentManager.primaryNavigationFragment as ResponsePageFragmentWrapper
        assertEquals("Responses for Delivery check", detail.supportActionBar!!.title)
        assertTrue(AppHost.texts(wrapper.requireView()).toString(), AppHost.texts(wrapper.requireView()).isNotEmpty())
        // Navigating up returns to the detail fragment so its Custom DB button can be tapped.
        host.navController.navigateUp()
        AppHost.settle(detail)

        click(detail.window.decorView, "Custom DB")
        val cdb = shadowOf(detail).nextStartedActivity
        assertEquals(CdbActivity::class.java.name, cdb.component!!.className)
        // Custom DB opens CdbActivity with the form id as an Int extra.
        assertEquals(102, cdb.getIntExtra(CdbActivity.EXTRAS_FORM_ID, -1))

        // An unknown form id, 999, brings up the form-not-found dialog.
        val missing = Robolectric.buildActivity(FormDetailActivity::class.java, FormDetailActivity.getIntent(app, 999)).setup().get()
        AppHost.settle(missing)
        assertEquals(app.getString(R.string.formNotFoundTitle), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
    }

    @Test
    fun legacyCustomDbScreensOpen() {
        AppHost.loginToDashboard()
        // The older CustomDBActivity and CDBOptionsActivity are built without intent extras and
        // still show the server's rows and column options.
        val legacy = Robolectric.buildActivity(CustomDBActivity::class.java).setup().get()
        assertTrue(AppHost.waitFor(legacy, 10) { AppHost.texts(legacy.findViewById(R.id.customDBList)).contains("Yard West") })
        val options = Robolectric.buildActivity(CDBOptionsActivity::class.java).setup().get()
        AppHost.settle(options)
        assertTrue(AppHost.texts(options.window.decorView).toString(), AppHost.texts(options.window.decorView).containsAll(listOf("1 - Name", "1 - Address")))
    }
}
