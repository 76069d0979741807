/*
 * Drives the dashboard under Robolectric against a local forms server and checks its forms and
 * responses lists. It covers what a sync shows, how pull-to-refresh, a full refresh and the
 * first-run sync dialog change the lists, how the status, text and brand filters narrow them, and
 * which screen or tab the notification extras open. Each test logs in, writes responses straight
 * into the database with response(), opens the activity with open() and reads both lists as flat
 * strings through rows(). Server data changes between steps by rewriting seed files. idle() is
 * awaited before the next sync so that refreshes don't overlap.
 */
package com.ixvoto.nestforms.dashboard

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.SearchView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.dashboard.JobHost.app
import com.ixvoto.nestforms.dashboard.JobHost.db
import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.formfill.Fill
import com.ixvoto.nestforms.infrastructure.source.FormsDataSourceIml
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.view.SynchronizeDataDialog
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class DashboardListsTest {
    private lateinit var server: FormsServer

    /**
     * Each test starts with the app pointed at a fresh server, the device on Wi-Fi and a security
     * manager that turns any exit call into a SecurityException.
     */
    @Before
    fun server() { server = AppHost.pointAppAtServer(); JobHost.traceExit() }

    /**
     * Puts back a handler that only prints uncaught exceptions and removes the security manager,
     * so the trap does not reach later test classes.
     */
    @org.junit.After
    fun end() = JobHost.endTrace()

    /**
     * setup() takes the activity through its start lifecycle and settle runs before it is
     * returned; lists still fill asynchronously, so callers poll with waitFor.
     */
    private fun open(intent: Intent = Intent(app, DashboardActivity::class.java)) =
        Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get().also { AppHost.settle(it) }

    /** The list as shown: "# " and the labels for a section header, the title for a row. */
    private fun rows(d: DashboardActivity, id: Int): List<String> {
        val list = d.findViewById<HeaderListView>(id).listView
        // Before the first load the adapter can be null, and the list then reads as empty.
        val a = list.adapter ?: return emptyList()
        // Each position gets a fresh view from getView(i, null, list), so rows off screen are read
        // too. A view with neither form_name nor response_name is a section header, and its texts
        // are joined, so labels A and B read as "# A / B".
        return (0 until a.count).map { i ->
            val v = a.getView(i, null, list)
            (v.findViewById<TextView?>(R.id.form_name) ?: v.findViewById<TextView?>(R.id.response_name))?.text?.toString()
                ?: ("# " + AppHost.texts(v).joinToString(" / "))
        }
    }

    /** Waits until no forms sync runs, as a user waits for the sync bar before pulling again. */
    private fun idle(d: DashboardActivity) = assertTrue(AppHost.waitFor(d, 15) {
        // Reads the private isDownloading flag of the FormsDataSource held in Koin by reflection;
        // the assertion fails the test if a sync still runs when waitFor gives up.
        !(FormsDataSourceIml::class.java.getDeclaredField("isDownloading").apply { isAccessible = true }.get(GlobalContext.get().get<FormsDataSource>()) as Boolean)
    })

    /**
     * The forms tab list and the responses tab list, each read through rows().
     */
    private fun forms(d: DashboardActivity) = rows(d, R.id.formHeaderList2)
    private fun responses(d: DashboardActivity) = rows(d, R.id.responseHeaderList)

    /**
     * Opens the overflow popup through the action_more item and then taps the popup entry [id];
     * the status filters, the text filter, the filter dialog and the full refresh are all reached
     * this way.
     */
    private fun menu(d: DashboardActivity, id: Int) {
        d.onOptionsItemSelected(RoboMenuItem(R.id.action_more))
        Fill.tapPopupItem(d, id)
    }

    /**
     * age moves modified back in whole minutes, so age 1 subtracts 60,000 ms. The brand is copied
     * from the response's form.
     */
    private fun response(formId: Long, name: String, status: Response.ResponseStatus, age: Int = 0) = JobHost.pendingResponse(formId, name).also {
        it.brandID = it.form.brandID.toLong()
        it.modified -= age * 60_000L
        // The row is saved as ACTIVE first and only then with the wanted status, so every seeded
        // response passes through ACTIVE in the database before it reaches its final status.
        it.status = Response.ResponseStatus.ACTIVE
        db.saveResponse(it, false)
        it.status = status
        db.saveResponse(it, false)
    }

    /** Taps the row of the shown list dialog whose label starts with [label]. */
    private fun pick(d: DashboardActivity, label: String) {
        // Reads the latest alert dialog Robolectric recorded; first() throws when no row starts
        // with [label], so a missing entry fails the test at this step.
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(label) }
        // performItemClick with the row's own view fires the dialog's item listener as a tap
        // would.
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        AppHost.settle(d, 2)
    }

    @Test
    fun listsShowTheSyncedRowsAndEachRefreshSyncsAgain() {
        AppHost.loginToDashboard()
        response(101, "North gate", Response.ResponseStatus.ACTIVE, 1)
        response(102, "South gate", Response.ResponseStatus.ACTIVE)
        // North gate was saved one minute older, and the responses list below shows South gate's
        // section above it.
        val d = open()
        // The expected forms list after the first sync: three sections, each header followed by
        // its forms.
        val synced = listOf("# Dispatches", "Inspect Store South", "Deliver to Depot North", "# Alice Admin / Orange Fleet", "Delivery check",
            "# Alice Admin / Navy Works", "Site inspection")
        // The count is awaited first because the list fills asynchronously; the full comparison
        // follows.
        assertTrue(AppHost.waitFor(d, 5) { forms(d).size == synced.size })
        assertEquals(synced, forms(d))
        assertEquals(listOf("# Orange Fleet / Alice Admin", "South gate - Delivery check", "# Navy Works / Alice Admin", "North gate - Site inspection"), responses(d))
        idle(d)

        // Pull to refresh brings a form newly shared with the member.
        JobHost.editSeed(server, "forms.json") { it.replace("\"_members\":[10,20]", "\"_members\":[10,11,20]") }
        val swipe = d.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(AppHost.waitFor(d, 10) { "Old survey" in forms(d) })
        // The sync's toast counts the forms it added and the forms it updated.
        assertTrue(ShadowToast.showedToast("1 new forms\n2 updated forms"))
        // The row just above the new form has to be its section header, which holds the shared-by
        // label and the sharer's name.
        assertEquals("# ${app.getString(R.string.listingHeaderSharedBy)} / Alice Admin", forms(d)[forms(d).indexOf("Old survey") - 1])
        idle(d)

        // Refreshing all data drops the forms no longer shared.
        JobHost.editSeed(server, "forms.json") { it.replace("\"_members\":[10,11]", "\"_members\":[10]") }
        // The full refresh is reached through the overflow menu rather than the swipe.
        menu(d, R.id.action_refresh_all_data)
        assertTrue(AppHost.waitFor(d, 10) { "Delivery check" !in forms(d) && "Old survey" !in forms(d) })
        assertTrue(ShadowToast.showedToast("1 updated forms\n2 removed forms"))
        assertTrue("Site inspection" in forms(d))
        idle(d)

        // First run: a broken server reply leaves the sync dialog open with Update, which syncs again.
        app.getSharedPreferences("nestform2_prefs", 0).edit().putInt("first_time_run_code", 200).commit()
        // An unparsable forms.json makes the dialog's sync fail.
        JobHost.editSeed(server, "forms.json") { "[broken" }
        val first = open()
        val dialog = first.supportFragmentManager.findFragmentByTag(DashboardActivity.DIALOG_SYNCHRONIZE_DATA) as SynchronizeDataDialog
        val update = (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        // The dialog's positive button becomes enabled only after the failed sync has ended.
        assertTrue(AppHost.waitFor(first, 10) { update.isEnabled })
        // The identity edit writes the stub forms.json back unchanged, so the server answers
        // validly again.
        JobHost.editSeed(server, "forms.json") { it }
        update.performClick()
        // After a successful sync the dialog fragment is removed, and the forms list fills.
        assertTrue(AppHost.waitFor(first, 10) { first.supportFragmentManager.findFragmentByTag(DashboardActivity.DIALOG_SYNCHRONIZE_DATA) == null })
        assertTrue(AppHost.waitFor(first, 5) { "Delivery check" in forms(first) })
    }

    @Test
    fun filtersSearchAndTheStatusMenuNarrowTheLists() {
        AppHost.loginToDashboard()
        response(101, "New one", Response.ResponseStatus.NEW)
        response(101, "Active one", Response.ResponseStatus.ACTIVE)
        response(102, "Pending one", Response.ResponseStatus.AWAITING_UPLOAD)
        response(102, "Finished one", Response.ResponseStatus.FINISHED)
        response(101, "Deleted one", Response.ResponseStatus.DELETED)
        // Offline, so the pending response stays pending.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val d = open()
        // Response rows read "name - form title". Keeping the part before " - " and sorting makes
        // the comparison independent of order, and headers are dropped.
        fun names() = responses(d).filter { !it.startsWith("#") }.map { it.substringBefore(" - ") }.sorted()
        // Picks a status entry from the overflow menu and waits until exactly [shown] remain.
        fun status(id: Int, vararg shown: String) {
            menu(d, id)
            assertTrue(AppHost.waitFor(d, 5) { names() == shown.sorted() })
        }
        // The "all" filter is the only one that also shows the DELETED response.
        status(R.id.action_common_filter_all, "New one", "Active one", "Pending one", "Finished one", "Deleted one")
        status(R.id.action_common_filter_finished, "Finished one")
        status(R.id.action_common_filter_pending, "Pending one")
        status(R.id.action_common_filter_incomplete, "New one", "Active one")
        // The default filter shows new, active and pending responses, and neither finished nor
        // deleted ones.
        status(R.id.action_common_filter_default, "New one", "Active one", "Pending one")

        // Text search; hiding the field again drops the search.
        menu(d, R.id.action_text_filter)
        val search = d.findViewById<SearchView>(R.id.text_filter)
        assertTrue(search.isShown)
        // Passing true submits the query, as the keyboard's search key would.
        search.setQuery("deliv", true)
        // "deliv" keeps the two forms whose titles contain it, each under its header. The
        // responses narrow to the matching forms, which leaves only Pending one on form 102 under
        // the default status.
        assertTrue(AppHost.waitFor(d, 5) { forms(d) == listOf("# Dispatches", "Deliver to Depot North", "# Alice Admin / Orange Fleet", "Delivery check") })
        assertEquals(listOf("Pending one"), names())
        // Hiding the field drops the search, and the lists return to the default filter's three
        // responses.
        menu(d, R.id.action_text_filter)
        assertTrue(AppHost.waitFor(d, 5) { "Site inspection" in forms(d) && names().size == 3 })

        // The filter dialog: only the forms and responses of one brand.
        menu(d, R.id.action_set_filters)
        // Inside the filter dialog the brand entry opens a list of brands; the second pick chooses
        // one and the positive button confirms it.
        pick(d, app.getString(R.string.filterBrandTitle))
        pick(d, "Navy Works")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle(d, 2)
        // The filter dialog is shown again, and its brand entry now ends with the chosen brand.
        val filter = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(filter.listView.adapter.getItem(1).toString().endsWith(" - Navy Works"))
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitFor(d, 5) { "Delivery check" !in forms(d) && "Site inspection" in forms(d) })
        // Only the two form 101 responses the default status allows are left under the chosen
        // brand.
        assertEquals(listOf("Active one", "New one"), names())
    }

    @Test
    fun notificationExtrasOpenTheDispatchOrTheResponsesTab() {
        AppHost.loginToDashboard()
        // A dispatch the member gets after login opens once dispatches.json has brought it.
        JobHost.editSeed(server, "dispatches.json") { it.replace("\"member_id\":10,\"customdb_table_id\":1,\"customdb_group_id\":503", "\"member_id\":11,\"customdb_table_id\":1,\"customdb_group_id\":503") }
        assertNull(db.getDispatch(7003))
        val d = open(Intent(app, DashboardActivity::class.java).putExtra(DashboardActivity.DISPATCH_ID, 7003L))
        var started: Intent? = null
        // nextStartedActivity consumes the record it returns, so the first non-null value is kept
        // across polls.
        assertTrue(AppHost.waitFor(d, 10) { started = started ?: shadowOf(d).nextStartedActivity; started != null })
        assertEquals(FormFillActivity::class.java.name, started!!.component!!.className)
        val extras = started!!.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!
        assertEquals(7003L, extras.getLong(FormFillActivity.KEY_DISPATCH_ID))
        // The form screen is opened on a response created for the dispatch, found in the database
        // by the passed response id.
        assertEquals(7003L, db.loadResponseByID(extras.getLong(FormFillActivity.KEY_RESPONSE_ID)).dispatchID)

        // A dispatch the member doesn't have: the dashboard only says so.
        val none = open(Intent(app, DashboardActivity::class.java).putExtra(DashboardActivity.DISPATCH_ID, 7999L))
        assertTrue(AppHost.waitFor(none, 10) { ShadowToast.showedToast("Dispatch not found.") })
        assertNull(shadowOf(none).nextStartedActivity)

        // actualPage is static and outlives activities and tests; resetting it to the first tab
        // lets the check below show that the extra switched tabs.
        DashboardActivity.actualPage = 0
        val reminder = open(Intent(app, DashboardActivity::class.java).putExtra("is_response_notification", true))
        // The response reminder extra opens the responses tab, position 1.
        assertEquals(1, reminder.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
    }
}
