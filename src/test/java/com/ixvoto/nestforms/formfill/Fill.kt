package com.ixvoto.nestforms.formfill

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import android.widget.ViewFlipper
import org.robolectric.Shadows.shadowOf

/** Form-filling steps as a user takes them: a form row on the dashboard, then the items of the open page. */
object Fill {
    fun <T : View> find(v: View, cls: Class<T>): List<T> = when {
        cls.isInstance(v) -> listOf(cls.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), cls) }
        else -> emptyList()
    }

    /** Points the app at a fresh server whose forms are the seed's, changed by [edit]. */
    fun serverWithForms(edit: (String) -> String): formsserver.FormsServer {
        val dir = java.nio.file.Files.createTempDirectory("forms-data")
        dir.resolve("forms.json").toFile().writeText(edit(java.io.File("stubs/data/forms.json").readText()))
        val s = formsserver.FormsServer.start(0, dir, java.io.File("stubs/data").toPath())
        com.ixvoto.nestforms.infrastructure.settings.Settings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).customApi = s.baseUrl()
        com.ixvoto.nestforms.infrastructure.server.ServerController.setCustomApiUrl(s.baseUrl())
        return s
    }

    /** Taps the dashboard row titled [title]. */
    fun tapRow(dashboard: Activity, title: String) {
        val list = find(dashboard.window.decorView, HeaderListView::class.java).first { it.isShown }.listView
        AppHost.settle(dashboard, 2)
        check(AppHost.waitFor(dashboard) { list.adapter != null }) { "no forms list" }
        for (i in 0 until list.adapter.count) {
            val row = list.adapter.getView(i, null, list)
            if (title in AppHost.texts(row)) { list.performItemClick(row, i, list.adapter.getItemId(i)); return }
        }
        error("no row $title in ${(0 until list.adapter.count).map { AppHost.texts(list.adapter.getView(it, null, list)) }}")
    }

    /** Follows to the form screen and waits until its pages are built. */
    fun formScreen(from: Activity): FormFillActivity {
        val a = AppHost.follow(from) as FormFillActivity
        check(AppHost.waitFor(a, 15) { a.pageController != null && a.findViewById<ViewFlipper>(R.id.flipper).childCount > 0 }) { "form not built" }
        AppHost.settle(a)
        return a
    }

    /** The row of form item [id] (clone [clone]) on the current page, scrolled into view. */
    fun item(a: FormFillActivity, id: Long, clone: Int = 0): View {
        val rv = page(a)
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            AppHost.settle(a, 1)
            val v = rv.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            if (v.getTag(R.id.form_item_id) == id && v.getTag(R.id.clone_number) == clone) return v
        }
        error("no item $id on page")
    }

    fun text(v: View, id: Int) = v.findViewById<android.widget.TextView>(id).text.toString()

    fun response(a: FormFillActivity) = DataController.getInstance(a).loadResponseByID(a.viewModel.response!!.id)

    fun value(a: FormFillActivity, id: Long, clone: Int = 0): String? = response(a).responseItems.firstOrNull { it.formItemID == id && it.cloneNum == clone }?.value

    /** The button titled [text] in the row of form item [id]. */
    fun button(a: FormFillActivity, id: Long, text: String) = find(item(a, id), android.widget.Button::class.java).first { it.text.toString() == text }

    /** Goes forward page by page until the page named [name] shows. */
    fun toPage(a: FormFillActivity, name: String) {
        while (text(a.window.decorView, R.id.pageName) != name) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }
    }

    fun page(a: FormFillActivity): RecyclerView = find(a.findViewById<ViewFlipper>(R.id.flipper).currentView, RecyclerView::class.java).first()

    /** Taps the entry [id] of the popup menu on screen. */
    fun tapPopupItem(a: Activity, id: Int) {
        AppHost.settle(a, 2)
        val g = Class.forName("android.view.WindowManagerGlobal")
        val wm = g.getMethod("getInstance").invoke(null)
        val list = (g.getMethod("getViewRootNames").invoke(wm) as Array<*>).reversed()
            .flatMap { find(g.getMethod("getRootView", String::class.java).invoke(wm, it) as View, ListView::class.java) }.first { it.isShown }
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == id }
        list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))
        AppHost.settle(a, 2)
    }
}
