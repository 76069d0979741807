/*
 * Exercises the custom DB screens under Robolectric against the local forms server: the list
 * opened from the dashboard drawer, its text search, the filter screen, the row actions and the
 * map. Most tests start with cdbFromDrawer, which logs in and builds CdbActivity from the intent
 * the drawer launches, then wait until the server's rows appear before acting. Later screens are
 * built by hand from captured intents with Robolectric.buildActivity. The rows, googleMap and
 * markers helpers read what the list shows and what the Google Map shadow holds. Search and filter
 * state set on one screen is checked on another, so each step lets the screens settle first.
 */
package com.ixvoto.nestforms.cdb

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestrictionState
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestrictionType
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.presentation.ui.cdb.view.CdbActivity
import com.ixvoto.nestforms.presentation.ui.cdbfilter.CdbFilterActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.ixvoto.nestforms.presentation.ui.map.cdb.CdbMapActivity
import com.ixvoto.nestforms.responses.ResponseDetailTest.Companion.click
import com.ixvoto.nestforms.responses.ResponseDetailTest.Companion.find
import org.junit.Assert.assertEquals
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
import playservices.ShadowBitmapDescriptor
import playservices.ShadowGoogleMap
import playservices.ShadowSupportMapFragment

@RunWith(AppTestRunner::class)
class CdbTest {
    /**
     * A getter, so each use reads the application of the current test run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() { AppHost.pointAppAtServer() }

    /** The drawer's Custom DB entry opens the list of the member's custom DB rows. */
    private fun cdbFromDrawer(): CdbActivity {
        val dashboard = AppHost.loginToDashboard()
        val menu = dashboard.findViewById<ListView>(R.id.left_drawer_list)
        // Finds the drawer entry by item id 10 rather than by position, then clicks it at that
        // position with the same id.
        val pos = (0 until menu.adapter.count).first { menu.adapter.getItemId(it) == 10L }
        menu.performItemClick(null, pos, 10)
        // Robolectric records the started intent without launching it; the activity is built from
        // it below.
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(CdbActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CdbActivity::class.java, intent).setup().get() as CdbActivity
    }

    /**
     * All texts AppHost.texts collects from the R.id.list view of the given screen.
     */
    private fun rows(a: Activity): List<String> = AppHost.texts(a.findViewById(R.id.list))

    @Test
    fun listShowsRowsUnderTableHeadersWithStatusBadgesAndTextSearch() {
        val cdb = cdbFromDrawer()
        assertTrue(AppHost.waitFor(cdb, 10) { rows(cdb).contains("Yard West") })
        // The first eight texts show the layout: table title Sites, then each column name followed
        // by its value, with the status badge last.
        assertEquals(listOf("Sites", "Name", "Depot North", "Address", "Main St 1", "City", "Prague", "visit"), rows(cdb).take(8))
        assertTrue(rows(cdb).containsAll(listOf("revisit", "Store South", "approved", "Yard West")))
        // The load status view is hidden once rows are shown.
        assertEquals(View.GONE, cdb.findViewById<View>(R.id.cdb_load_status).visibility)
        // The badge text sits inside a parent whose background tint must equal the colour
        // CDBGroup.getStatusColor gives for revisit.
        val badge = find(cdb.findViewById(R.id.list)) { it is TextView && it.text == "revisit" }!!.parent as View
        assertEquals(app.getColor(com.ixvoto.nestforms.domain.model.CDBGroup.getStatusColor("revisit")), badge.backgroundTintList!!.defaultColor)

        // Setting the query with submit false still filters the list; the lower-case query matches
        // the row whose city is Brno.
        cdb.findViewById<SearchView>(R.id.text_filter).setQuery("brno", false)
        assertTrue(AppHost.waitFor(cdb, 5) { !rows(cdb).contains("Depot North") })
        assertEquals(listOf("Sites", "Name", "Store South", "Address", "Lake Rd 7", "City", "Brno", "revisit"), rows(cdb))
        // The map opened from the filtered list takes over the query, so only the second of the
        // three markers, Store South's, stays visible.
        val map = Robolectric.buildActivity(CdbMapActivity::class.java, CdbMapActivity.getIntent(cdb)).setup().get()
        AppHost.settle(map)
        assertEquals("brno", map.findViewById<SearchView>(R.id.text_filter).query.toString())
        assertEquals(listOf(false, true, false), markers(map).map { it.isVisible })

        cdb.findViewById<SearchView>(R.id.text_filter).setQuery("zzz", false)
        // When no row matches the query, the list holds no text at all, table headers included.
        assertTrue(AppHost.waitFor(cdb, 5) { rows(cdb).isEmpty() })
    }

    @Test
    fun filterScreenAppliesStatusesColumnsAndRestrictionsWhenTheListComesBack() {
        val cdb = cdbFromDrawer()
        assertTrue(AppHost.waitFor(cdb, 10) { rows(cdb).contains("Yard West") })
        val controller = Robolectric.buildActivity(CdbFilterActivity::class.java, CdbFilterActivity.getIntent(cdb)).setup()
        val filter = controller.get()
        AppHost.settle(filter)
        // The filter screen lists statuses, tables and their columns from the same data the list
        // uses.
        assertTrue(AppHost.texts(filter.window.decorView).containsAll(listOf("Visit", "Approved", "Sites", "Name", "Visits")))
        // Each tap stores the filter on a worker thread: tap like a user, one after the other's write.
        for (status in listOf("Visit", "Revisit")) {
            click(filter.findViewById(R.id.list_statuses), status)
            AppHost.settle(filter)
        }
        // reload resumes the list screen, which is when it picks up the stored filter.
        reload(cdb)
        // The list is redrawn in steps: wait for the whole of its new content.
        assertTrue(AppHost.waitFor(cdb, 10) { !rows(cdb).contains("Yard West") && rows(cdb).containsAll(listOf("Depot North", "Store South")) })

        // Choosing the Visits table makes the list show that table instead of the Sites Name
        // column.
        click(filter.findViewById(R.id.list_tables), "Visits")
        AppHost.settle(filter)
        reload(cdb)
        assertTrue(AppHost.waitFor(cdb, 10) { rows(cdb).contains("Visits") && !rows(cdb).contains("Name") })

        // The restriction is added through the Callback interface the filter activity implements,
        // not through its views.
        val callback = filter as com.ixvoto.nestforms.presentation.ui.cdbfilter.CdbTablesFilterAdapter.Callback
        // Restriction 1 on column 4 of table 1 keeps rows whose value contains 1; after the
        // reload, only the Visits row with 10 remains.
        callback.addColumnRestriction(CdbColumnRestriction(1, columnId = 4, tableId = 1, value = "1", type = CdbColumnRestrictionType.CONTAINS, state = CdbColumnRestrictionState.CREATED))
        AppHost.settle(filter)
        reload(cdb)
        // The wait's result is not checked; the assertion after it reports the list seen if it
        // never matched.
        AppHost.waitFor(cdb, 10) { rows(cdb) == listOf("Sites", "Visits", "10", "revisit") }
        assertEquals(listOf("Sites", "Visits", "10", "revisit"), rows(cdb))
        // Removing restriction 1 by its id brings back rows such as the one showing 2.
        callback.removeColumnRestriction(1)
        AppHost.settle(filter)
        reload(cdb)
        assertTrue(AppHost.waitFor(cdb, 10) { rows(cdb).contains("2") })
    }

    /**
     * Calls onResume on the existing activity instead of recreating it, then lets its work settle.
     */
    private fun reload(cdb: Activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cdb)
        AppHost.settle(cdb)
    }

    @Test
    fun rowStartsAResponseForTheChosenFormAndItsCardOffersBeginNavigateCancel() {
        val cdb = cdbFromDrawer()
        assertTrue(AppHost.waitFor(cdb, 10) { rows(cdb).contains("Store South") })
        // Tapping a row opens a dialog asking which of the row's two linked forms to start.
        click(cdb.findViewById(R.id.list), "Store South")
        AppHost.settle(cdb)
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        val forms = (0 until choice.listView.adapter.count).map { choice.listView.adapter.getItem(it).toString() }
        assertEquals(setOf("Site inspection", "Delivery check"), forms.toSet())
        // Picks Delivery check by its index, since the check above does not fix the order of the
        // forms.
        shadowOf(choice).clickOnItem(forms.indexOf("Delivery check"))
        AppHost.settle(cdb)
        val fill = shadowOf(cdb).nextStartedActivity
        assertEquals(FormFillActivity::class.java.name, fill.component!!.className)
        // The started FormFillActivity gets form 102, one connection per column 1 to 4 of group
        // 502, and the id of a response already stored for that form.
        val extras = fill.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!
        assertEquals(102L, extras.getLong(FormFillActivity.KEY_FORM_ID))
        @Suppress("UNCHECKED_CAST")
        val connections = (extras.getSerializable(FormFillActivity.KEY_CONNECTIONS) as Array<CdbConnection>).toList()
        assertEquals(setOf(502L), connections.map { it.groupId }.toSet())
        assertEquals(listOf(1L, 2L, 3L, 4L), connections.map { it.columnId }.sorted())
        val response = DataController.getInstance(app).loadResponseByID(extras.getLong(FormFillActivity.KEY_RESPONSE_ID))!!
        assertEquals(102L, response.formID)

        val row = find(cdb.findViewById(R.id.list)) { it is TextView && it.text == "Depot North" }!!
        var v: View = row
        // Walks up from the text view to its first long-clickable ancestor.
        while (!v.isLongClickable) v = v.parent as View
        assertTrue(v.performLongClick())
        AppHost.settle(cdb)
        // The long click opens the card as a fragment tagged CUSTOM_DB_MAP_BOTTOM_SHEET.
        val sheet = (cdb as AppCompatActivity).supportFragmentManager.findFragmentByTag("CUSTOM_DB_MAP_BOTTOM_SHEET")!!.requireView()
        assertTrue(AppHost.texts(sheet).containsAll(listOf("Sites", "Name", "Depot North", "Begin", "Navigate", "Cancel")))
        click(sheet, "Navigate")
        val nav = shadowOf(cdb).nextStartedActivity
        // Navigate starts an intent whose data string holds the row's coordinates; the latitude
        // matches Depot North's marker below.
        assertTrue(nav.dataString!!, nav.dataString!!.contains("50.0875,14.4213"))
        click(sheet, "Begin")
        AppHost.settle(cdb)
        // Begin brings up the same two-form choice that a plain tap does.
        assertEquals(2, (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter.count)
        click(sheet, "Cancel")
        AppHost.settle(cdb)
        // Cancel removes the sheet fragment.
        assertEquals(null, cdb.supportFragmentManager.findFragmentByTag("CUSTOM_DB_MAP_BOTTOM_SHEET"))
    }

    @Test
    fun mapShowsAMarkerPerRowColouredByStatusAndATapOpensTheCard() {
        val cdb = cdbFromDrawer()
        assertTrue(AppHost.waitFor(cdb, 10) { rows(cdb).contains("Yard West") })
        // Selects action_more first; the private menu field is then read by reflection to perform
        // action_show_on_map.
        cdb.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.action_more))
        AppHost.settle(cdb)
        (CdbActivity::class.java.getDeclaredField("menu").apply { isAccessible = true }.get(cdb) as android.view.Menu)
            .performIdentifierAction(R.id.action_show_on_map, 0)
        val intent = shadowOf(cdb).nextStartedActivity
        val map = Robolectric.buildActivity(CdbMapActivity::class.java, intent).setup().get()
        AppHost.settle(map)
        val markers = markers(map)
        // One marker per row, in the order Depot North, Store South, Yard West, as the latitudes
        // show.
        assertEquals(listOf("Depot North", "Store South", "Yard West").size, markers.size)
        assertEquals(listOf(50.0875, 49.1951, 49.7384), markers.map { it.position.latitude })
        // Every icon is a default marker with its own hue per row status, read through the marker
        // and bitmap descriptor shadows.
        assertEquals(listOf("defaultMarker:120.0", "defaultMarker:30.0", "defaultMarker:240.0"),
            markers.map { (Shadow.extract((Shadow.extract(it) as playservices.ShadowMarker).icon) as ShadowBitmapDescriptor).description })
        val camera = googleMap(map).cameraPosition
        // The camera centre must fall inside the box the markers' coordinates span, at zoom 15 or
        // less.
        assertTrue(camera.target.latitude in 49.19..50.09 && camera.target.longitude in 13.37..16.61)
        assertTrue(camera.zoom <= 15f)
        (Shadow.extract(googleMap(map)) as ShadowGoogleMap).clickMarker(markers[2])
        AppHost.settle(map)
        val sheet = (map as AppCompatActivity).supportFragmentManager.findFragmentByTag("CUSTOM_DB_MAP_BOTTOM_SHEET")!!.requireView()
        assertTrue(AppHost.texts(sheet).containsAll(listOf("Yard West", "Pilsen", "Begin")))

        // On the map, a query that matches nothing hides every marker, and all three stay in the
        // list.
        map.findViewById<SearchView>(R.id.text_filter).setQuery("nowhere", false)
        AppHost.settle(map)
        assertEquals(listOf(false, false, false), markers(map).map { it.isVisible })
    }

    /**
     * The GoogleMap held by the shadow of the SupportMapFragment with id R.id.map.
     */
    private fun googleMap(map: Activity) =
        (Shadow.extract((map as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment) as ShadowSupportMapFragment).map

    /**
     * The markers recorded by the shadow of that map.
     */
    private fun markers(map: Activity) = (Shadow.extract(googleMap(map)) as ShadowGoogleMap).markers
}
