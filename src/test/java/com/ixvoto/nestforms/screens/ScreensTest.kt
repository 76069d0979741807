/*
 * Drives four screens reached from the dashboard against a local forms server, checking what each
 * shows and which screen or intent it starts. A test logs in through AppHost, taps a drawer item
 * or a view, and takes the activity that was started from AppHost.follow. It then reads that
 * activity's views through adapters and Robolectric shadows. Several helpers build list rows by
 * calling the adapter's getView with no recycled view, then read the texts of the row that comes
 * back. The server from setup is kept so a test can rewrite its data directory before logging in.
 */
package com.ixvoto.nestforms.screens

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.presentation.ui.articledetail.ArticleDetailActivity
import com.ixvoto.nestforms.presentation.ui.articles.ArticlesActivity
import com.ixvoto.nestforms.presentation.ui.brands.BrandsActivity
import com.ixvoto.nestforms.presentation.ui.bugreport.view.BugReportActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.ixvoto.nestforms.presentation.ui.profile.ProfileActivity
import com.ixvoto.nestforms.presentation.ui.publicform.PublicFormActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Path

@RunWith(AppTestRunner::class)
class ScreensTest {
    private lateinit var server: FormsServer
    /**
     * A getter, so each use reads the application Robolectric holds for the running test rather
     * than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test and keeps the returned server, which the public-forms test needs in
     * order to reach its data directory.
     */
    @Before
    fun server() { server = AppHost.pointAppAtServer() }

    @Test
    fun profileShowsTheMembersFieldsAndOpensAccountDeletionInABrowser() {
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        dashboard.findViewById<View>(R.id.left_drawer_header).performClick()
        val profile = AppHost.follow(dashboard)
        assertTrue(profile is ProfileActivity)
        // The member's fields appear only after the screen opens, so the test polls until the
        // reference text shows up and only then reads all texts once.
        assertTrue(AppHost.waitFor(profile, 5) { "REF-010" in AppHost.texts(profile.window.decorView) })
        val texts = AppHost.texts(profile.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Alice Admin", "2024-01-10 09:00:00", "alice@forms.example", "REF-010", "M-010")))
        button(profile, "Request account deletion").performClick()
        // The deletion button hands off to a browser: the next started intent must be ACTION_VIEW
        // carrying the URL kept in the requestDeleteAccount string.
        val browser = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(profile.getString(R.string.requestDeleteAccount), browser.dataString)
    }

    @Test
    fun brandPickAppliesItsThemeEverywhereAndIsKept() {
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        // Drawer item 3 opens the brand list, and its first row must be the option that removes
        // branding.
        var brands = drawer(dashboard, 3)
        assertTrue(brands is BrandsActivity)
        assertEquals("No branding", rows(brands, R.id.brandsList).first())
        assertEquals(setOf("No branding", "Navy Works", "Orange Fleet"), rows(brands, R.id.brandsList).toSet())
        assertEquals(brands.getString(R.string.changeBrandTitle), title(brands))
        // pick returns the fresh BrandsActivity started after the old one finishes, so the checks
        // below read the screen relaunched under the new theme.
        brands = pick(brands, "Navy Works")
        val settings = Settings.getInstance(app)
        // The stored choice is a number: 1 here for Navy Works, and -1 once branding is removed
        // further down.
        assertEquals(1, settings.preferedBrand)
        assertEquals(R.style.NavyTheme_AppCompat, Utils.getCurrentAppCompatTheme(brands))
        assertEquals("Branded as Navy Works", title(brands))
        // the dashboard beneath relaunches itself under the picked theme, as every other screen does on resume
        shadowOf(dashboard).clearNextStartedActivities()
        resume(dashboard)
        // The queue was cleared just before, so the activity read here can only be the one the
        // resume started.
        assertEquals(DashboardActivity::class.java.name, shadowOf(dashboard).nextStartedActivity?.component?.className)
        dashboard.findViewById<View>(R.id.left_drawer_header).performClick()
        // The profile opened from the dashboard's header must report the Navy theme as its own
        // theme resource.
        assertEquals(R.style.NavyTheme_AppCompat, shadowOf(AppHost.follow(dashboard)).callGetThemeResId())
        // "No branding" takes the default theme back
        brands = pick(brands, "No branding")
        assertEquals(-1, settings.preferedBrand)
        assertEquals(R.style.DefaultTheme_AppCompat, Utils.getCurrentAppCompatTheme(brands))
        assertEquals(brands.getString(R.string.changeBrandTitle), title(brands))
    }

    @Test
    fun articlesListOpensAnArticleAsHtmlAndTheBugReport() {
        val dashboard = AppHost.loginToDashboard("worker", "worker123")
        // the debug page (9) and public forms (2) are for superusers only
        assertFalse(drawerIds(dashboard).contains(9L) || drawerIds(dashboard).contains(2L))
        val articles = drawer(dashboard, 4)
        assertTrue(articles is ArticlesActivity)
        val list = articles.findViewById<RecyclerView>(R.id.articlesList)
        // The articles load asynchronously; once both are counted, settle lets their view holders
        // bind before the texts are read.
        assertTrue(AppHost.waitFor(articles, 10) { list.adapter?.itemCount == 2 })
        AppHost.settle(articles)
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(listOf("Getting started", "Custom databases")))
        // Position 1 is the second row, and the title check below confirms that it opened the
        // custom databases article.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = AppHost.follow(articles)
        assertTrue(detail is ArticleDetailActivity)
        assertTrue(AppHost.waitFor(detail, 10) { title(detail) == "Custom databases" })
        // The article body reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // call holds the HTML built for it.
        val html = shadowOf(detail.findViewById<WebView>(R.id.contentView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<p>Rows of a custom database can prefill answers and show on a map.</p>"))
        articles.onOptionsItemSelected(RoboMenuItem(R.id.action_bug_report))
        assertTrue(AppHost.follow(articles) is BugReportActivity)
        // offline, the drawer's item only says that a connection is needed
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        shadowOf(dashboard).clearNextStartedActivities()
        drawer(dashboard, 4)
        // The queue was cleared just before, so a null here shows the offline tap started nothing.
        assertNull(shadowOf(dashboard).nextStartedActivity)
        assertEquals(app.getString(R.string.needInternetConnectionMessage), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun publicFormsAreSearchedAndAPickStartsAResponse() {
        val seed = File("stubs/data/forms.json").readText()
        // Marks forms 101 and 102 public by inserting a field after each matching id:
        // "form_id":101, becomes "form_id":101,"is_public":1,. The result goes into the server's
        // data directory before login fetches the forms.
        File(dataDir().toFile(), "forms.json").writeText(seed.replace(Regex("\"form_id\":(101|102),"), "$0\"is_public\":1,"))
        val dashboard = AppHost.loginToDashboard("admin", "admin123")
        val public = drawer(dashboard, 2)
        assertTrue(public is PublicFormActivity)
        assertTrue(AppHost.waitFor(public, 5) { rows(public, R.id.searchList).size == 2 })
        assertEquals(setOf("Site inspection", "Delivery check"), rows(public, R.id.searchList).toSet())
        val search = public.findViewById<EditText>(R.id.searchEditBox)
        // A query that matches nothing must show the empty-list message; the next query, in upper
        // case, shows that matching ignores letter case.
        search.setText("zzz")
        AppHost.settle(public, 2)
        assertEquals(View.VISIBLE, public.findViewById<View>(R.id.noActiveFormsFoundText).visibility)
        search.setText("DELIV")
        AppHost.settle(public, 2)
        assertEquals(listOf("Delivery check"), rows(public, R.id.searchList))
        assertEquals(View.GONE, public.findViewById<View>(R.id.noActiveFormsFoundText).visibility)
        val list = public.findViewById<ListView>(R.id.searchList)
        // Clicks the only remaining row the way the ListView would, passing a freshly built row
        // view, its position and its adapter id.
        list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0))
        AppHost.settle(public, 2)
        val started = shadowOf(public).nextStartedActivity
        assertEquals(FormFillActivity::class.java.name, started?.component?.className)
        // Starting the form also stores exactly one response for form 102 in the local database.
        assertEquals(1, DataController.getInstance(app).loadResponsesByFormID(102).size)
    }

    /**
     * Reads the server's private data field by reflection to get the directory whose files the
     * test overwrites.
     */
    private fun dataDir(): Path = FormsServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as Path

    private fun resume(activity: Activity) {
        // Calls onResume directly, as when a screen comes back to the front, and then lets queued
        // work run.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
        AppHost.settle(activity, 2)
    }

    private fun pick(brands: Activity, name: String): Activity {
        val list = brands.findViewById<ListView>(R.id.brandsList)
        // Finds the first row whose texts contain the name; first throws if no row matches, which
        // fails the test.
        val pos = (0 until list.adapter.count).first { AppHost.texts(list.adapter.getView(it, null, list)).contains(name) }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        // Choosing a brand finishes the list screen and starts a new one.
        assertTrue(brands.isFinishing)
        return AppHost.follow(brands).also { assertTrue(it is BrandsActivity) }
    }

    /**
     * Reads the title TextView inside the toolbar, not the activity's own title.
     */
    private fun title(activity: Activity) = activity.findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.title).text.toString()

    private fun button(activity: Activity, text: String): Button {
        // Searches the view tree depth first and returns the first Button whose text equals the
        // given text exactly, or null if there is none.
        fun find(v: View): Button? = when {
            v is Button && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)!!
    }

    private fun rows(activity: Activity, id: Int): List<String> {
        val list = activity.findViewById<ListView>(id)
        // Takes the first text of each row as its label; getView with a null convertView builds a
        // new row view every time.
        return (0 until list.adapter.count).map { AppHost.texts(list.adapter.getView(it, null, list)).first() }
    }

    private fun drawerIds(activity: Activity): List<Long> {
        val list = activity.findViewById<ListView>(R.id.left_drawer_list)
        return (0 until list.adapter.count).map { list.adapter.getItemId(it) }
    }

    /** Taps the drawer's item of [itemId] and follows the screen it starts. */
    private fun drawer(activity: Activity, itemId: Long): Activity {
        val list = activity.findViewById<ListView>(R.id.left_drawer_list)
        // Positions and ids differ when items are hidden, so the id is first turned into its
        // position in this drawer.
        val pos = drawerIds(activity).indexOf(itemId)
        list.performItemClick(list.adapter.getView(pos, null, list), pos, itemId)
        return AppHost.follow(activity)
    }
}
