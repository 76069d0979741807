/*
 * Exercises the response screens against the test forms server. These are the dashboard's
 * long-press sheet, the response detail screen with its open, copy, send-by-mail and delete
 * actions, the files screen, and the viewer launch for an attached document. The helpers
 * newResponse and file write responses and files straight into the app database. Responses are
 * uploaded when needed through the ResponseRepository that Koin provides, so each test starts from
 * exactly the stored data it names. Started activities are read back from Robolectric's shadows
 * rather than run. Dialogs are driven through the latest shadowed dialog with the companion's
 * click, find and button helpers. The server's private files map is read by reflection to see what
 * the delete step told it.
 */
package com.ixvoto.nestforms.responses

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.app.AlertDialog
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.lists.ResponsesAdapter
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view.ResponseDetailActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

@RunWith(AppTestRunner::class)
class ResponseDetailTest {
    /**
     * Both getters are evaluated on each access, so the application and its DataController
     * instance come from the current test's environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = DataController.getInstance(app)

    /**
     * Set in server() before each test; serverFiles reads its private state.
     */
    private lateinit var formsServer: formsserver.FormsServer

    @Before
    fun server() {
        // Each test gets the server returned by pointAppAtServer and a Wi-Fi connection before it
        // logs in.
        formsServer = AppHost.pointAppAtServer(); AppHost.onWifi()
    }

    /** Logs in; the app's folders are those a device's file provider serves (the host reports other external folders). */
    private fun login() {
        AppHost.loginToDashboard("admin", "admin123")
        // Index 0 of getExternalFilesDirs is the primary external folder. mkdirs makes sure it
        // exists before the app writes into it, and the next line does the same for the cache
        // folder.
        Settings.getInstance(app).appRootDir = ContextCompat.getExternalFilesDirs(app, null)[0].apply { mkdirs() }.absolutePath
        Settings.getInstance(app).appRootCacheDir = ContextCompat.getExternalCacheDirs(app)[0].apply { mkdirs() }.absolutePath
    }

    /** A device's Wi-Fi connection: the host's default network has no type name. */
    @Test
    fun superuserLongPressSheetOpensDeletesAndShowsMore() {
        login()
        // Two active responses of different forms give the list more than one row, so the first
        // response's row has to be located by its id.
        val first = newResponse(101, "Inspection one", mapOf(1001L to "Alice"), Response.ResponseStatus.ACTIVE)
        newResponse(102, "Delivery two", mapOf(2001L to "Gate"), Response.ResponseStatus.ACTIVE)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        AppHost.settle(dashboard)
        dashboard.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        AppHost.settle(dashboard)
        val list = dashboard.findViewById<HeaderListView>(R.id.responseHeaderList)
        // The list's adapter may not be set right after the tab switch, so the test waits for it
        // before reading rows.
        assertTrue(AppHost.waitFor(dashboard, 10) { list.adapter != null })
        val adapter = list.adapter as ResponsesAdapter
        // Row items expose their id only through a private field read by rowId. first throws if no
        // row matches, so a missing response fails here.
        val pos = (0 until adapter.count).first { adapter.getItem(it)?.let { r -> rowId(r) == first.id } == true }
        // The long-click listener is called directly with a null view and row id 0. A true result
        // means the press was consumed, and the sheet is then the newest support fragment.
        assertTrue(list.listView.onItemLongClickListener.onItemLongClick(list.listView, null, pos, 0))
        AppHost.settle(dashboard)
        val sheet = sheetRoot(dashboard)
        assertTrue(AppHost.texts(sheet).containsAll(listOf("Open", "Delete", "More")))
        click(sheet, "More")
        // More starts the detail screen; its intent carries the response id as an Int extra.
        val detail = shadowOf(dashboard).nextStartedActivity
        assertEquals(ResponseDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(first.id.toInt(), detail.getIntExtra(ResponseDetailActivity.KEY_RESPONSE_ID, 0))

        // The sheet is opened anew for each action, and sheetRoot is looked up again each time
        // instead of reusing the first view.
        list.listView.onItemLongClickListener.onItemLongClick(list.listView, null, pos, 0)
        AppHost.settle(dashboard)
        click(sheetRoot(dashboard), "Open")
        assertEquals(FormFillActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        list.listView.onItemLongClickListener.onItemLongClick(list.listView, null, pos, 0)
        AppHost.settle(dashboard)
        click(sheetRoot(dashboard), "Delete")
        AppHost.settle(dashboard)
        // Delete asks for confirmation. The positive button marks the response DELETED rather than
        // removing it, since the reload below still finds it.
        button(DialogInterface.BUTTON_POSITIVE)
        AppHost.settle(dashboard)
        assertEquals(Response.ResponseStatus.DELETED, db.loadResponseByID(first.id)!!.status)
        assertEquals(app.getString(R.string.eventDeleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailShowsFieldsOpensClonesAndDeletes() {
        login()
        // With the default status AWAITING_UPLOAD, values for items 1001 and 1002 are stored as
        // response items.
        val r = newResponse(101, "Inspection one", mapOf(1001L to "Alice", 1002L to "Clean"))
        val detail = detail(r.id)
        val texts = AppHost.texts(detail.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Site inspection", "Open", "Copy", "Send by e-mail", "Delete")))
        click(detail.window.decorView, "Open")
        val open = shadowOf(detail).nextStartedActivity
        assertEquals(FormFillActivity::class.java.name, open.component!!.className)
        // Open passes the response id as a Long inside the KEY_FORM_FILL_EXTRAS bundle, unlike the
        // Int extra the detail screen takes.
        assertEquals(r.id, open.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!.getLong(FormFillActivity.KEY_RESPONSE_ID))

        click(detail.window.decorView, "Copy")
        AppHost.settle(detail)
        // Copy stores a new response under another id and opens it. Sorted by form item id, its
        // items hold the source's values, Alice then Clean.
        val copy = shadowOf(detail).nextStartedActivity.getBundleExtra(FormFillActivity.KEY_FORM_FILL_EXTRAS)!!.getLong(FormFillActivity.KEY_RESPONSE_ID)
        assertTrue(copy != r.id)
        assertEquals(listOf("Alice", "Clean"), db.loadResponseByID(copy)!!.responseItems.sortedBy { it.formItemID }.map { it.value })

        click(detail.window.decorView, "Delete")
        AppHost.settle(detail)
        button(DialogInterface.BUTTON_POSITIVE)
        AppHost.settle(detail)
        assertEquals(Response.ResponseStatus.DELETED, db.loadResponseByID(r.id)!!.status)
        // After the confirmed delete, the detail screen finishes itself.
        assertTrue(detail.isFinishing)

        // For an id with no stored response, the screen shows the form-not-found dialog and stays
        // open.
        val missing = detail(99999)
        assertEquals(app.getString(R.string.formNotFoundTitle), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        assertFalse(missing.isFinishing)
    }

    @Test
    fun sendByEmailDownloadsPdfOrWordAndOffersCustomLayouts() {
        login()
        // The response is uploaded first because the exported file name is built from its
        // serverID.
        val r = uploaded(newResponse(101, "Inspection one", mapOf(1001L to "Alice")))
        val detail = detail(r.id)
        // Choice 0 yields response_<serverID>.pdf in the exported-files folder, checked by its
        // %PDF header.
        val pdf = send(detail, 0)
        assertEquals(File(StorageFunctions.getExportedFilesDirPath(app), "response_${r.serverID}.pdf"), pdf)
        assertEquals("%PDF", pdf.readText(Charsets.ISO_8859_1).take(4))
        // A second PDF export leaves exactly one %%EOF in the file, so the new export replaces the
        // earlier file rather than adding to it.
        assertEquals(1, Regex("%%EOF").findAll(send(detail, 0).readText(Charsets.ISO_8859_1)).count())
        // Choice 1 yields a .docx; that format is a zip container, which starts with PK.
        val word = send(detail, 1)
        assertEquals("response_${r.serverID}.docx", word.name)
        assertEquals("PK", word.readText(Charsets.ISO_8859_1).take(2))

        val d = uploaded(newResponse(102, "Delivery two", mapOf(2001L to "Gate")))
        val delivery = detail(d.id)
        // For this response the type dialog is followed by a second dialog listing three layouts.
        click(delivery.window.decorView, "Send by e-mail")
        AppHost.settle(delivery)
        button(DialogInterface.BUTTON_POSITIVE)
        assertTrue(AppHost.waitFor(delivery, 10) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.count == 3 })
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("Default layout", "Compact", "Detailed"), (0 until 3).map { picker.listView.adapter.getItem(it).toString() })
        // Choosing Compact puts a "Layout: Compact" line into the exported attachment.
        picker.listView.setItemChecked(1, true)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitFor(delivery, 10) { shadowOf(delivery).peekNextStartedActivity() != null })
        assertTrue(attachment(delivery).readText(Charsets.ISO_8859_1).contains("Layout: Compact"))
        click(delivery.window.decorView, "Send by e-mail")
        AppHost.settle(delivery)
        button(DialogInterface.BUTTON_POSITIVE)
        // The wait requires a dialog other than the earlier picker, so the old one is not mistaken
        // for the new one. Confirming it with no row chosen gives a file without any Layout line.
        assertTrue(AppHost.waitFor(delivery, 10) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it != picker && it.listView?.count == 3 } == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitFor(delivery, 10) { shadowOf(delivery).peekNextStartedActivity() != null })
        assertFalse(attachment(delivery).readText(Charsets.ISO_8859_1).contains("Layout:"))

        // A NEW response that was never uploaded has no server id. Sending it shows the "Response
        // not found" toast and starts no activity.
        val local = newResponse(101, "Not sent", mapOf(1001L to "Bob"), Response.ResponseStatus.NEW)
        val notSent = detail(local.id)
        click(notSent.window.decorView, "Send by e-mail")
        AppHost.settle(notSent)
        button(DialogInterface.BUTTON_POSITIVE)
        assertTrue(AppHost.waitFor(notSent, 10) { ShadowToast.getTextOfLatestToast() == "Response not found" })
        assertEquals(null, shadowOf(notSent).nextStartedActivity)
    }

    @Test
    fun filesScreenListsFilesAndDeletesOneTellingTheServerOnNextUpload() {
        login()
        // Item 1017 is the item that file() attaches to by default; an empty value for it is saved
        // with the response.
        val r = newResponse(101, "With photos", mapOf(1001L to "Alice", 1017L to ""))
        // Only photo1 and photo2 exist before the upload. photo3 is added after it, with an error
        // and two attempts, so it stays awaiting upload.
        val photo = file(r, "photo1.jpg", 1200)
        file(r, "photo2.jpg", 300)
        val up = uploaded(r)
        val failed = file(up, "photo3.jpg", 10).apply { errorMessage = "Disk full"; uploadAttempts = 2; db.saveFile(this) }
        // The uploaded copy of photo1 carries the server's file id, which is the key of the
        // server's files map.
        val serverId = up.responseItems.flatMap { it.files }.first { it.id == photo.id }.fileId.toLong()
        assertTrue(serverId > 0)
        val detail = detail(up.id)
        click(detail.window.decorView, "Files")
        val filesIntent = shadowOf(detail).nextStartedActivity
        // The files screen is built from the intent that Files started, with its class resolved
        // from the intent's class name.
        val files = Robolectric.buildActivity(Class.forName(filesIntent.component!!.className).asSubclass(Activity::class.java), filesIntent).setup().get()
        AppHost.settle(files)
        val texts = AppHost.texts(files.window.decorView)
        // photo1's 1200 bytes are shown as 1.2 kB.
        assertTrue(texts.toString(), texts.containsAll(listOf("photo1.jpg", "photo2.jpg", "photo3.jpg", "Uploaded", "Awaiting upload", "Disk full", "Upload attempts: 2", "1.2 kB")))
        var row = find(files.window.decorView) { it is TextView && it.text == "photo1.jpg" }!!
        // Climbs from the file name's TextView up to the row view that holds that row's menu
        // button.
        while (row.findViewById<View>(R.id.btnMenu) == null) row = row.parent as View
        row.findViewById<View>(R.id.btnMenu).performClick()
        AppHost.settle(files)
        // The delete dialog is shown directly for photo1, with the files activity as its callback.
        com.ixvoto.nestforms.presentation.ui.responsefilesdetail.DeleteFileDialog.show(files.fragmentManager, photo, files as com.ixvoto.nestforms.presentation.ui.responsefilesdetail.DeleteFileDialog.Callback)
        AppHost.settle(files)
        button(DialogInterface.BUTTON_POSITIVE)
        AppHost.settle(files)
        assertEquals("File was permanently deleted", ShadowToast.getTextOfLatestToast())
        // Either result is accepted: the row may be marked Deleted or dropped from the list.
        assertTrue(AppHost.texts(files.window.decorView).let { "Deleted" in it || "photo1.jpg" !in it })
        // The server learns of the deletion asynchronously; its record for serverId becomes
        // flagged missing.
        assertTrue(AppHost.waitFor(files, 10) { serverFiles()[serverId]!!["missing"] == true })
        assertTrue(AppHost.waitFor(files, 5) { db.loadResponseByID(up.id)!!.responseItems.flatMap { it.files }.none { it.id == photo.id } })
        // After the server has been told, no pending deleted-file ids remain for the response.
        assertTrue(db.loadDeletedFileIds(up.id).isEmpty())
    }

    @Test
    fun aTapOnADocumentOpensItsViewerWithTheFilesType() {
        login()
        // Item 1023 gets an empty value so that the PDF attached to it by the next line belongs to
        // a stored item.
        val r = newResponse(101, "With a document", mapOf(1001L to "Alice", 1023L to ""), Response.ResponseStatus.ACTIVE)
        file(r, "report.pdf", 50, 1023, FileHandle.PDF)
        // Maps the pdf extension in the shadow MimeTypeMap so the viewer intent can carry
        // application/pdf.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val detail = detail(r.id)
        click(detail.window.decorView, "Open")
        val fill = com.ixvoto.nestforms.formfill.Fill.formScreen(detail)
        // The page with item 1023 must be shown before that item's views exist.
        fill.pageController!!.moveToPage(303, 0)
        AppHost.settle(fill)
        var row: View = com.ixvoto.nestforms.formfill.Fill.item(fill, 1023).findViewById(R.id.commentImage)
        // The click listener sits on an ancestor of commentImage, found by walking up through the
        // parents.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val view = shadowOf(fill).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("report.pdf", view.data!!.lastPathSegment)
    }

    /**
     * Builds and sets up the detail screen for the id, passed as an Int as getIntent takes it,
     * then settles it before returning.
     */
    private fun detail(id: Long): Activity = Robolectric.buildActivity(ResponseDetailActivity::class.java,
        ResponseDetailActivity.getIntent(app, id.toInt())).setup().get().also { AppHost.settle(it) }

    /** Send by e-mail with the file type at [type]; returns the file attached to the mail. */
    private fun send(detail: Activity, type: Int): File {
        click(detail.window.decorView, "Send by e-mail")
        AppHost.settle(detail)
        // Clears earlier toasts so the wait below only matches this export's file-ready toast.
        ShadowToast.reset()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.setItemChecked(type, true)
        button(DialogInterface.BUTTON_POSITIVE)
        // The mail is started from the export's worker thread; its toast follows on the main thread.
        assertTrue("toast: ${ShadowToast.getTextOfLatestToast()}", AppHost.waitFor(detail, 10) {
            shadowOf(detail).peekNextStartedActivity() != null && ShadowToast.showedToast(app.getString(R.string.fileReadyMessage)) })
        // The file is taken from the mail intent, so each call consumes one started activity.
        return attachment(detail)
    }

    private fun attachment(activity: Activity): File {
        // Each call consumes the next started intent. It must be a chooser wrapping an ACTION_SEND
        // whose EXTRA_STREAM uri ends in a file name found in the exported folder.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        return File(StorageFunctions.getExportedFilesDirPath(app), uri.lastPathSegment!!).also { assertTrue(it.exists()) }
    }

    /** Uploads the response as the dashboard's upload does; returns it with its server id. */
    private fun uploaded(r: Response): Response {
        // The suspend upload runs in runBlocking on a separate thread. waitFor polls done, with no
        // activity and a limit of 15.
        var done = false
        Thread { runBlocking { KoinJavaComponent.get<ResponseRepository>(ResponseRepository::class.java).uploadResponse(r.id) }; done = true }.start()
        assertTrue(AppHost.waitFor(null, 15) { done })
        // The reloaded response must have a positive serverID, otherwise the upload did not reach
        // the server.
        return db.loadResponseByID(r.id)!!.also { assertTrue(it.serverID > 0) }
    }

    private fun file(r: Response, name: String, size: Int, item: Long = 1017, type: FileHandle = FileHandle.IMAGE): FileNest {
        // Writes size bytes into the response files folder, creating the folder first.
        val f = File(StorageFunctions.getResponseFilesDirPath(app), name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { 7 }) }
        // The FileNest record links the file to the response and form item, and is saved before it
        // is returned.
        return FileNest().apply {
            responseID = r.id; formItemID = item; uri = f.absolutePath; handle = type
            created = Date().time
            db.saveFile(this)
        }
    }

    /**
     * Reads the server's private files map, keyed by server file id; the delete test waits on the
     * missing flag in one of its records.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverFiles() =
        formsServer.javaClass.getDeclaredField("files").apply { isAccessible = true }.get(formsServer) as Map<Long, Map<String, Any?>>

    /**
     * Row items keep their id as a private Int field; it is widened to Long to compare with
     * Response ids.
     */
    private fun rowId(row: Any): Long = row.javaClass.getDeclaredField("id").apply { isAccessible = true }.getInt(row).toLong()

    /** A response of the logged member stored as the form-fill screen stores it. */
    private fun newResponse(formId: Int, name: String, values: Map<Long, String>, status: Response.ResponseStatus = Response.ResponseStatus.AWAITING_UPLOAD): Response {
        // The form must already be in the database after login; the !! fails otherwise.
        val form = db.loadFormByID(formId)!!
        val r = Response().apply {
            this.formID = formId.toLong(); this.status = status; this.name = name; responseNumber = 1
            brandID = form.brandID.toLong(); ownerID = Settings.getInstance(app).loggedMemberID; memberID = form.creatorMemberID
            modified = Date().time; source = Response.ResponseSource.FREQUENT
        }
        // The response is saved before its items, then reloaded at the end so the returned copy
        // holds the items as stored.
        db.saveResponse(r, false)
        // Each value is written to the response item of that form item and saved on its own.
        values.forEach { (fi, v) -> r.getResponseItem(form.getFormItem(fi, 0)).apply { value = v; save(app) } }
        return db.loadResponseByID(r.id)!!
    }

    /**
     * The sheet is taken as the newest fragment of the support fragment manager; its view must
     * already be created.
     */
    private fun sheetRoot(activity: Activity): View =
        (activity as AppCompatActivity).supportFragmentManager.fragments.last().requireView()

    companion object {
        fun click(root: View, text: String) {
            // Returns the view itself or its nearest ancestor with a click listener, or null when
            // none has one.
            fun target(v: View?): View? = if (v == null || v.hasOnClickListeners()) v else target(v.parent as? View)
            // A view counts only if it is a shown TextView whose whole text equals the label and
            // it or an ancestor is clickable. The error lists the visible texts when none matches.
            val label = find(root) { it is TextView && it.text.toString() == text && it.isShown && target(it) != null }
                ?: error("no \"$text\" in ${AppHost.texts(root)}")
            target(label)!!.performClick()
        }

        fun find(v: View, match: (View) -> Boolean): View? {
            // Depth-first in child order: the first matching view is returned, and a parent is
            // tested before its children.
            if (match(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
            return null
        }

        fun button(which: Int) {
            // Accepts a framework AlertDialog or an AppCompat one as the latest dialog; anything
            // else fails with that dialog in the message.
            when (val d = ShadowDialog.getLatestDialog()) {
                is AlertDialog -> d.getButton(which).performClick()
                is androidx.appcompat.app.AlertDialog -> d.getButton(which).performClick()
                else -> error("no alert dialog: $d")
            }
        }
    }
}
