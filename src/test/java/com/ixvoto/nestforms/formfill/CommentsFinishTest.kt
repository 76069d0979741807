/*
 * Robolectric tests that drive the form-fill screen of the "Site inspection" form from a logged-in
 * dashboard. They cover item comments, camera photos, picked documents, option images, export
 * buttons and the finish-and-start-new flow. Each test reaches the screen through open, which
 * grants the camera permission before login so photo capture starts without a prompt. Helpers read
 * results back from the response model, such as comments parsed from an item's value or the
 * non-deleted files per item, as well as from the views. viewed checks that the last started
 * activity is a view intent on a FileProvider uri with a read grant. Tests that change the served
 * forms stop their server in a finally block.
 */
package com.ixvoto.nestforms.formfill

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.util.Base64
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Comment
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.getNameFromFormatString
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.presentation.ui.finishresponse.view.FinishResponseActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class CommentsFinishTest {
    @Before
    fun server() { AppHost.pointAppAtServer() }

    private fun open(page: String): FormFillActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, "Site inspection")
        val a = Fill.formScreen(d)
        Fill.toPage(a, page)
        return a
    }

    /**
     * Clicks a view inside the item's row, then settles the activity so any posted work has run
     * before the next assertion.
     */
    private fun click(a: FormFillActivity, item: Long, id: Int) { Fill.item(a, item).findViewById<View>(id).performClick(); AppHost.settle(a, 2) }

    /** Opens the new-comment editor of [item], types [text] and submits it, on one bound row. */
    private fun comment(a: FormFillActivity, item: Long, text: String) {
        val row = Fill.item(a, item)
        row.findViewById<View>(R.id.addComment).performClick()
        row.findViewById<EditText>(R.id.editFeature).setText(text)
        row.findViewById<View>(R.id.submitCommentButt).performClick()
        AppHost.settle(a, 2)
    }

    /**
     * Comments live inside the item's stored value, so parsing it gives the texts in stored order,
     * whatever the list view currently shows.
     */
    private fun comments(a: FormFillActivity, item: Long) = Comment.parseCommentsList(Fill.value(a, item)).map { it.text }

    /**
     * first throws if the response has no item with this id; files flagged isDeleted are dropped
     * so only attached ones count.
     */
    private fun files(a: FormFillActivity, id: Long) = Fill.response(a).responseItems.first { it.formItemID == id }.files.filter { !it.isDeleted }

    /** The viewer the app started: the app's FileProvider serves [file] under its content uri. */
    private fun viewed(a: Activity, file: File, type: String) {
        // nextStartedActivity consumes the recorded intent, so every call of viewed needs its own
        // started activity.
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to type, view.action to view.type)
        assertEquals(FileProvider.getUriForFile(a, "com.ixvoto.nestforms.fileprovider", file), view.data)
        assertTrue(file.length() > 0)
        // The read-grant flag lets the outside viewer open the content uri.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun commentsAreAddedEditedAndDeletedAlsoBesideAPhotoThatOpensInAViewer() {
        Fill.serverWithForms { it.replace("Inspection {fi:1001}", "Findings {fi:1025}") }
        val a = open("Media")
        // An empty comment is refused with a toast and nothing is stored.
        comment(a, 1024, "")
        assertEquals(a.getString(R.string.emptyCommentText), ShadowToast.getTextOfLatestToast())
        assertTrue(comments(a, 1024).isEmpty())
        comment(a, 1024, "Door cracked")
        // The text holds ';', '=' and '|' so the round trip through the stored value is checked
        // with separator-like characters.
        comment(a, 1024, "Lamp out; fuse=2|3")
        assertEquals(listOf("Door cracked", "Lamp out; fuse=2|3"), comments(a, 1024))
        // Checks the visible comment rows too, counting only shown text views, so list and storage
        // agree.
        assertEquals(listOf("Door cracked", "Lamp out; fuse=2|3"), Fill.find(Fill.item(a, 1024), TextView::class.java).filter { it.id == R.id.commentText && it.isShown }.map { it.text.toString() })

        Fill.find(Fill.item(a, 1024), ImageButton::class.java).first { it.id == R.id.commentOptions }.performClick()
        Fill.tapPopupItem(a, R.id.action_edit)
        val edit = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("Door cracked", edit.findViewById<EditText>(R.id.edtCommentText).text.toString())
        edit.findViewById<EditText>(R.id.edtCommentText).setText("")
        // A blank edit is refused: the dialog stays open and the stored text is unchanged until a
        // non-empty text is confirmed.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(edit.isShowing)
        edit.findViewById<EditText>(R.id.edtCommentText).setText("Door fixed")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Door fixed", "Lamp out; fuse=2|3"), comments(a, 1024))

        Fill.find(Fill.item(a, 1024), ImageButton::class.java).last { it.id == R.id.commentOptions }.performClick()
        Fill.tapPopupItem(a, R.id.action_delete)
        assertEquals(listOf("Door fixed"), comments(a, 1024))
        assertEquals(listOf("Door fixed"), Fill.find(Fill.item(a, 1024), TextView::class.java).filter { it.id == R.id.commentText && it.isShown }.map { it.text.toString() })

        // Registers a camera activity so ACTION_IMAGE_CAPTURE resolves in the shadow package
        // manager and the app can start it.
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        click(a, 1025, R.id.addPhoto)
        val shot = shadowOf(a).nextStartedActivityForResult
        // Plays the camera's part: an 8x8 PNG is written into the temp file the view model
        // prepared for the capture before the OK result is delivered.
        a.viewModel.getPictureIntentData()!!.tempFile.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null)
        // The photo is stored asynchronously, so the test polls until exactly one file is
        // attached.
        assertTrue(AppHost.waitFor(a, 5) { files(a, 1025).size == 1 })
        assertEquals(FileHandle.IMAGE, files(a, 1025)[0].handle)
        assertEquals("Findings ", Fill.response(a).getNameFromFormatString(a))
        comment(a, 1025, "Wet wall")
        assertEquals(listOf("Wet wall"), comments(a, 1025))
        var photo: View = Fill.item(a, 1025).findViewById(R.id.commentImage)
        // Climbs from the comment image to the nearest ancestor with a click listener, because the
        // listener may sit on a container rather than on the image itself.
        while (!photo.hasOnClickListeners()) photo = photo.parent as View
        photo.performClick()
        viewed(a, File(files(a, 1025)[0].uri), "image/*")
    }

    @Test
    fun aPickedDocumentIsAttachedAndShownAndAnOptionImageOpens() {
        val a = open("Choices")
        // Finds the "Bad" option and the image view sitting beside it in the same parent.
        val radioImage = Fill.find(Fill.item(a, 1010), RadioButton::class.java).first { it.text == "Bad" }.let { (it.parent as View).findViewById<ImageView>(R.id.imageItem) }
        radioImage.performClick()
        viewed(a, File(StorageFunctions.getFormFilesDirPath(a), "image_full_12.png"), "image/*")

        a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a)
        // Maps the pdf extension to its MIME type so type lookups by extension work under
        // Robolectric.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        // The export directory is created so a FileProvider uri can be built for a file inside it.
        val picked = File(StorageFunctions.getExportedFilesDirPath(a)).apply { mkdirs() }
        fun pick(uri: Uri, body: String) {
            click(a, 1023, R.id.addDocument)
            val chooser = shadowOf(a).nextStartedActivityForResult
            // The picker must use request code 103 and wrap a GET_CONTENT intent whose allowed
            // types include PDF.
            assertEquals(103, chooser.requestCode)
            val get = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_GET_CONTENT, get.action)
            assertTrue("application/pdf" in get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!)
            // The shadow content resolver serves body for the uri, so the picked document's bytes
            // come from here.
            shadowOf(a.contentResolver).registerInputStream(uri, body.byteInputStream())
            shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
            AppHost.settle(a, 2)
        }
        // A uri without a known type, holding only "?", is not attached, so the item's file list
        // stays empty.
        pick(Uri.parse("content://picker/notes"), "?")
        assertTrue(files(a, 1023).isEmpty())
        pick(FileProvider.getUriForFile(a, "com.ixvoto.nestforms.fileprovider", File(picked, "report.pdf")), "%PDF-1.4 report")
        val doc = files(a, 1023).single()
        assertEquals(FileHandle.PDF, doc.handle)
        // The attachment is a copy in app storage with the same bytes as the picked content.
        assertEquals("%PDF-1.4 report", File(doc.uri).readText())
        Fill.item(a, 1023).findViewById<View>(R.id.btnMenuImage).performClick()
        Fill.tapPopupItem(a, R.id.action_show)
        viewed(a, File(doc.uri), "application/pdf")
    }

    @Test
    fun saveWithARepeatingAnswerOpensTheExportedPdfInAViewer() {
        // Adds two repeating-answer buttons to the save action, one exporting PDF and one
        // exporting xlsx, with no copied fields.
        val server = Fill.serverWithForms { it.replace("\"save_name\":\"Save and upload\"", "\"save_name\":\"Save and upload\",\"repeating_answers\":[" +
            "{\"button_name\":\"Save as PDF\",\"fields\":[],\"export_file\":{\"type\":\"pdf\",\"id\":0}},{\"button_name\":\"Save as sheet\",\"fields\":[],\"export_file\":{\"type\":\"xlsx\",\"id\":0}}]") }
        try {
            AppHost.onWifi()
            val a = open("General")
            Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Ann")
            Fill.toPage(a, "Media")
            // The sheet button goes first; a server id above zero shows the response was uploaded,
            // and the PDF name below is built from that id.
            Fill.button(a, 1026, "Save as sheet").performClick()
            assertTrue(AppHost.waitFor(a, 10) { Fill.response(a).serverID > 0 })
            Fill.button(a, 1026, "Save as PDF").performClick()
            assertTrue(AppHost.waitFor(a, 10) { shadowOf(a).peekNextStartedActivity() != null })
            val pdf = File(StorageFunctions.getExportedFilesDirPath(a), "response_${Fill.response(a).serverID}.pdf")
            viewed(a, pdf, "application/pdf")
            assertTrue(pdf.readText().startsWith("%PDF"))
            AppHost.settle(a)
            // After settling, no further activity is started, and the export directory holds one
            // file, the PDF.
            assertNull(shadowOf(a).nextStartedActivity)
            assertEquals(1, File(StorageFunctions.getExportedFilesDirPath(a)).list()!!.size)
        } finally { server.stop() }
    }

    @Test
    fun finishAndStartNewCopiesTheMappedAnswersIntoTheNextResponseAfterTheThankYouScreen() {
        // The first button maps 1001 with a null target and 1003 to 1002; the second points at
        // form 999 with no fields.
        val server = Fill.serverWithForms { it.replace("\"repeat_fill_name\":\"Finish and start new\"", "\"repeat_fill_name\":\"Finish and start new\",\"repeating_answers\":[" +
            "{\"button_name\":\"Next inspector\",\"fields\":[{\"fiid_source\":1001,\"fiid_target\":null},{\"fiid_source\":1003,\"fiid_target\":1002}]},{\"button_name\":\"Hand over\",\"form_id\":999,\"fields\":[]}]") }
        try {
            AppHost.onWifi()
            val a = open("General")
            Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Ann")
            Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature).setText("5")
            Fill.toPage(a, "Media")
            val first = a.viewModel.response!!.id
            Fill.button(a, 1028, "Next inspector").performClick()
            assertTrue(a.isFinishing)
            val thanksIntent = shadowOf(a).nextStartedActivity
            assertEquals(FinishResponseActivity::class.java.name, thanksIntent.component!!.className)
            val thanks = Robolectric.buildActivity(FinishResponseActivity::class.java, thanksIntent).setup().get()
            val page = shadowOf(Fill.find(thanks.window.decorView, WebView::class.java).single()).lastLoadData
            // The thank-you page is loaded into the WebView as Base64 data, so it is decoded
            // before the text is searched.
            assertTrue(String(Base64.decode(page.data, Base64.DEFAULT)).contains("<b>Thank you!</b>"))
            assertFalse(thanks.isFinishing)
            // The thank-you screen stays open at first and is finishing once the main looper has
            // advanced by three seconds.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            assertTrue(thanks.isFinishing)
            val b = Fill.formScreen(a)
            assertTrue(b.viewModel.response!!.id != first)
            // A null target copies 1001 onto itself ("Ann"); 1003's "5" moves to 1002, and 1003
            // itself starts empty.
            assertEquals(listOf("Ann", "5", null), listOf(1001L, 1002L, 1003L).map { Fill.value(b, it) })
            assertEquals("Ann", Fill.item(b, 1001).findViewById<EditText>(R.id.editFeature).text.toString())

            // Counts form 101's stored responses so the hand-over check can show that no new one
            // was made.
            val count = DataController.getInstance(b).loadResponsesByFormID(101).size
            Fill.toPage(b, "Media")
            Fill.button(b, 1028, "Hand over").performClick()
            AppHost.settle(b)
            // Form 999 cannot be found: a toast is shown, the screen finishes, nothing starts, the
            // count is unchanged and the current response is no longer ACTIVE.
            assertTrue(ShadowToast.showedToast(b.getString(R.string.notificationFormNotFoundMessage)))
            assertTrue(b.isFinishing)
            assertNull(shadowOf(b).nextStartedActivity)
            assertEquals(count, DataController.getInstance(b).loadResponsesByFormID(101).size)
            assertTrue(Fill.response(b).status != Response.ResponseStatus.ACTIVE)
        } finally { server.stop() }
    }
}
