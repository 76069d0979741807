/*
 * Exercises the form-fill capture items end to end under Robolectric. It covers camera photos,
 * signatures and how they lock earlier items, points picked on a map, barcodes from the in-app
 * scanner, an external scanner and typing, and gallery photos with a note, an edit, a revert and a
 * delete. open() grants camera and location, logs in and opens a form from the dashboard. answer()
 * runs the activity the form screen started for a result, lets the test drive it and feeds its
 * result back, so each capture passes through the app's own result handling. frame() and scan()
 * feed synthetic NV21 preview frames to the scanner's camera.
 */
package com.ixvoto.nestforms.formfill

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.ixvoto.nestforms.presentation.ui.picklocation.PickLocationMapActivity
import com.ixvoto.nestforms.presentation.ui.signaturedrawing.SignatureDrawingActivity
import android.app.AlertDialog
import android.hardware.Camera
import android.view.SurfaceView
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.other.modules.drawview.views.DrawView
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import playservices.ShadowGoogleMap

@RunWith(AppTestRunner::class)
class CaptureTest {
    @Before
    fun server() { AppHost.pointAppAtServer() }

    private fun open(form: String): FormFillActivity {
        // The permissions are granted before login, so the capture screens don't stop to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, form)
        return Fill.formScreen(d)
    }

    /**
     * Deleted files stay on the response item, so only those not marked deleted are returned.
     */
    private fun files(a: FormFillActivity, id: Long) = Fill.response(a).responseItems.first { it.formItemID == id }.files.filter { !it.isDeleted }

    /** Runs the activity [a] started for a result, lets [use] work it, and hands its result back. */
    private fun answer(a: Activity, use: (Activity) -> Unit) {
        // The record is consumed here, so each call answers the latest activity started for a
        // result.
        val started = shadowOf(a).nextStartedActivityForResult
        // Builds the started activity from the class named in its intent, with that same intent,
        // as the system would.
        val other = Robolectric.buildActivity(Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java), started.intent).setup().get()
        use(other)
        // check() throws if the activity hasn't finished in time, so a stuck capture fails the
        // test here.
        check(AppHost.waitFor(other, 5) { other.isFinishing })
        shadowOf(a).receiveResult(started.intent, shadowOf(other).resultCode, shadowOf(other).resultIntent)
        AppHost.settle(a)
    }

    @Test
    fun cameraPhotoBecomesTheItemsImage() {
        val a = open("Delivery check")
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the app finds a camera to start.
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        val add = Fill.item(a, 2005).findViewById<View>(R.id.addPhoto)
        add.performClick()
        var shot = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 100, shot.intent.action to shot.requestCode)
        // A cancelled camera result adds no file.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_CANCELED, null)
        AppHost.settle(a)
        assertTrue(files(a, 2005).isEmpty())
        add.performClick()
        shot = shadowOf(a).nextStartedActivityForResult
        // The camera is given a FileProvider content Uri to write to.
        assertTrue(shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.toString().startsWith("content://com.ixvoto.nestforms.fileprovider/"))
        // The test writes an 8×8 PNG itself into the view model's temp file behind that Uri, as a
        // camera app would.
        a.viewModel.getPictureIntentData()!!.tempFile.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertTrue(AppHost.waitFor(a, 5) { files(a, 2005).size == 1 })
        assertEquals(FileHandle.IMAGE, files(a, 2005)[0].handle)
        assertTrue(java.io.File(files(a, 2005)[0].uri).length() > 0)
    }

    /**
     * NATIVE graphics mode draws real pixels, so the saved signature can be decoded and its
     * colours checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun signatureLocksTheEarlierItemsAndRedoUnlocksThem() {
        val a = open("Delivery check")
        // An earlier item is filled in so the signature's lock on it can be seen.
        Fill.item(a, 2001).findViewById<EditText>(R.id.editFeature).setText("Gate B")
        Fill.item(a, 2006).findViewById<View>(R.id.startDrawing).performClick()
        // Done without any stroke stores no signature.
        answer(a) { s -> s.findViewById<View>(R.id.doneButt).performClick() }
        assertTrue(files(a, 2006).isEmpty())
        Fill.item(a, 2006).findViewById<View>(R.id.startDrawing).performClick()
        lateinit var pad: View
        answer(a) { s ->
            pad = Fill.find(s.findViewById(R.id.drawingPanel), View::class.java).last()
            // One stroke along the diagonal from (10,10) to (90,90).
            for ((act, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f))
                pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), act, x, x, 0))
            s.findViewById<View>(R.id.doneButt).performClick()
        }
        assertEquals(FileHandle.SIGNATURE, files(a, 2006).single().handle)
        val saved = BitmapFactory.decodeFile(files(a, 2006).single().uri)
        // The saved bitmap has the pad's size.
        assertEquals(pad.width to pad.height, saved.width to saved.height)
        // Pixel (50,50) lies on the diagonal stroke and is black, while (200,50) is off it and
        // white.
        assertEquals(Color.BLACK to Color.WHITE, saved.getPixel(50, 50) to saved.getPixel(200, 50))
        assertTrue(Fill.response(a).responseItems.first { it.formItemID == 2001L }.isLocked)
        assertFalse(Fill.item(a, 2001).findViewById<EditText>(R.id.editFeature).isEnabled)
        // Tapping the signature item again clears the signature and unlocks the earlier items.
        Fill.item(a, 2006).findViewById<View>(R.id.startDrawing).performClick()
        AppHost.settle(a)
        assertTrue(files(a, 2006).isEmpty())
        assertFalse(Fill.response(a).responseItems.first { it.formItemID == 2001L }.isLocked)
    }

    @Test
    fun aPointPickedOnTheMapIsStoredAsManual() {
        val a = open("Site inspection")
        // The location item is two pages further on, and each next tap is settled before the next
        // one.
        repeat(2) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }
        Fill.item(a, 1022).findViewById<View>(R.id.captureGpsFromMap).performClick()
        answer(a) { m ->
            (m as PickLocationMapActivity).supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().first()
                .getMapAsync { (Shadow.extract(it) as ShadowGoogleMap).clickMap(LatLng(50.5, 14.25)) }
            AppHost.settle(m)
            shadowOf(m).clickMenuItem(R.id.action_done)
        }
        // The stored value is split on "|". Its first six fields are the picked latitude and
        // longitude, three zeros and "manual".
        val v = Fill.value(a, 1022)!!.split("|")
        assertEquals(listOf("50.5", "14.25", "0", "0", "0", "manual"), v.take(6))
    }

    @Test
    fun barcodesFromBothScannersAndByHandAreCheckedByTheItemsRegex() {
        // Gives the barcode item a digits-only regex: after Kotlin and JSON unescaping it reads
        // /^\d+$/. The finally block stops the extra server.
        val server = Fill.serverWithForms { it.replace("\"placeholder\":\"Scan code\"", "\"placeholder\":\"Scan code\", \"regex\": {\"content_type\": \"advanced\", \"regex\": \"/^\\\\d+$/\"}") }
        try {
            val a = open("Site inspection")
            repeat(2) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }
            Fill.item(a, 1020).findViewById<View>(R.id.barcodeCaptureButton).performClick()
            val scan = shadowOf(a).nextStartedActivityForResult
            assertEquals(57984, scan.requestCode)
            // The in-app scanner hands back its codes as a string array under this extra.
            shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                Intent().putExtra("com.ixvoto.nestforms.presentation.ui.barcode.barcode_array", arrayOf("123", "ABC")))
            AppHost.settle(a)
            // Codes are joined with "|", and ABC is kept even though it fails the regex.
            assertEquals("123|ABC", Fill.value(a, 1020))
            Fill.item(a, 1020).findViewById<View>(R.id.barcodeCaptureButton).performLongClick()
            AppHost.settle(a)
            // A long press offers a choice of scanners; entry 1 starts the external ZXing scan
            // intent.
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(1) }
            val ext = shadowOf(a).nextStartedActivityForResult
            assertEquals("com.google.zxing.client.android.SCAN" to 222, ext.intent.action to ext.requestCode)
            shadowOf(a).receiveResult(ext.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "789").putExtra("SCAN_RESULT_FORMAT", "EAN_8"))
            AppHost.settle(a)
            assertEquals("123|ABC|789", Fill.value(a, 1020))
            val row = Fill.item(a, 1020)
            val typed = row.findViewById<EditText>(R.id.editFeature)
            typed.setText("X1")
            // Typed text that fails the regex is not added, unlike the scanned ABC.
            row.findViewById<View>(R.id.btnAddBarcode).performClick()
            assertEquals("123|ABC|789", Fill.value(a, 1020))
            typed.setText("456")
            row.findViewById<View>(R.id.btnAddBarcode).performClick()
            assertEquals("123|ABC|789|456", Fill.value(a, 1020))
            // Maps each shown code to whether it is drawn red; only ABC fails the regex.
            val colours = Fill.find(row.findViewById(R.id.barcodeList), android.widget.TextView::class.java).filter { it.id == R.id.txtValue }.associate { it.text.toString() to (it.currentTextColor == android.graphics.Color.RED) }
            assertEquals(mapOf("123" to false, "ABC" to true, "789" to false, "456" to false), colours)
        } finally { server.stop() }
    }
    /**
     * The media items are two pages into the form.
     */
    private fun media(a: FormFillActivity) = repeat(2) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }

    @Test
    fun aGalleryPhotoGetsANoteAndIsEditedRevertedAndDeleted() {
        val a = open("Site inspection")
        media(a)
        // Maps the png extension to image/png, so the app can tell the picked file's type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        // A 40×30 RGB PNG in the app's external cache directory serves as the gallery pick.
        val picked = File(a.getExternalFilesDir("cache"), "picked.png").also { ImageIO.write(java.awt.image.BufferedImage(40, 30, 1), "png", it) }
        fun pick(result: Int) {
            Fill.item(a, 1017).findViewById<View>(R.id.addPhoto).performClick()
            AppHost.settle(a, 2)
            // Entry 1 of the photo source dialog starts the picker, whose result carries the
            // file's content Uri.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
            val chooser = shadowOf(a).nextStartedActivityForResult
            assertEquals(103, chooser.requestCode)
            val uri = FileProvider.getUriForFile(a, "com.ixvoto.nestforms.fileprovider", picked)
            // Robolectric's content resolver returns the picked file's bytes for that Uri.
            shadowOf(a.contentResolver).registerInputStream(uri, picked.inputStream())
            shadowOf(a).receiveResult(chooser.intent, result, Intent().setData(uri))
            AppHost.settle(a)
        }
        pick(Activity.RESULT_CANCELED)
        assertTrue(files(a, 1017).isEmpty())
        pick(Activity.RESULT_OK)
        val photo = files(a, 1017).single()
        assertEquals(FileHandle.IMAGE, photo.handle)
        // The stored photo is a byte-for-byte copy of the picked file.
        assertTrue(File(photo.uri).readBytes().contentEquals(picked.readBytes()))
        // Opens the photo's own menu and taps entry [id].
        fun menu(id: Int) { Fill.item(a, 1017).findViewById<View>(R.id.btnMenuImage).performClick(); Fill.tapPopupItem(a, id) }
        menu(R.id.action_note)
        val note = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        note.findViewById<EditText>(R.id.edtCommentText).setText("Cracked tile")
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Cracked tile", DataController.getInstance(a).loadFileByID(photo.id).note)
        menu(R.id.action_edit)
        // peek leaves the record in place, so answer() can still consume it.
        assertEquals(104, shadowOf(a).peekNextStartedActivityForResult().requestCode)
        answer(a) { d ->
            check(AppHost.waitFor(d, 5) { d.findViewById<View>(R.id.loadingBar).visibility == View.GONE })
            val pad = d.findViewById<DrawView>(R.id.drawView)
            for ((act, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 200f))
                pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), act, x, x, 0))
            shadowOf(d).clickMenuItem(R.id.action_save)
        }
        val edited = DataController.getInstance(a).loadFileByID(photo.id)
        // The edit is saved as a new file named after the original plus "_EDITED.png", and the
        // original is kept.
        assertEquals(File(photo.uri).nameWithoutExtension + "_EDITED.png", File(edited.uri).name)
        assertTrue(File(edited.uri).length() > 0 && File(photo.uri).exists())
        menu(R.id.action_revert_drawing)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle(a, 2)
        // Reverting points the file record back at the original photo.
        assertEquals(photo.uri, DataController.getInstance(a).loadFileByID(photo.id).uri)
        menu(R.id.action_delete)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle(a)
        assertTrue(files(a, 1017).isEmpty())
        // Deletion marks the record as deleted and removes the file from disk.
        assertTrue(DataController.getInstance(a).loadFileByID(photo.id).isDeleted)
        assertFalse(File(photo.uri).exists())
    }

    /** A camera preview frame (NV21) of a back camera turned by 90 degrees, with [code] upright on the portrait screen. */
    private fun frame(cam: Camera, code: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): ByteArray {
        val w = cam.parameters.previewSize.width
        val h = cam.parameters.previewSize.height
        // The Y plane (w*h bytes) is set to -1, byte 0xFF, so it is white. The interleaved chroma
        // half plane is set to -128, byte 0x80, so it is neutral. For a 640×480 preview that makes
        // 460,800 bytes.
        val f = ByteArray(w * h * 3 / 2) { if (it < w * h) -1 else -128 }
        // QR codes are drawn at 360×360 and other formats at 360×120; a null code leaves the frame
        // blank.
        val m = code?.let { MultiFormatWriter().encode(it, format, 360, if (format == BarcodeFormat.QR_CODE) 360 else 120) }
        // A dark module at (x, y) is written to row h-61-x, column y+100 of the landscape frame,
        // which turns the code by 90 degrees for the back camera mounted at 90. The code has to
        // fit, with x under h-61 and y+100 under w.
        if (m != null) for (y in 0 until m.height) for (x in 0 until m.width) if (m.get(x, y)) f[(h - 61 - x) * w + y + 100] = 0
        return f
    }

    /** Opens the in-app scanner of item [id], shows it the camera frames [codes] and hands its result back. */
    private fun scan(a: FormFillActivity, id: Long, vararg codes: Pair<String?, BarcodeFormat>, done: (Activity) -> Unit = {}) {
        // The camera is registered before the scanner opens, so it finds a back camera mounted at
        // 90 degrees.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        Fill.item(a, id).findViewById<View>(R.id.barcodeCaptureButton).performClick()
        assertEquals(57984, shadowOf(a).peekNextStartedActivityForResult().requestCode)
        answer(a) { s ->
            val holder = shadowOf(s.findViewById<SurfaceView>(R.id.cameraPreview)).fakeSurfaceHolder
            // Running the surface callbacks lets the scanner open its camera, which is then read
            // from its private camera field.
            holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
            val cam = ReflectionHelpers.getField<Camera>(s, "camera")
            for ((code, format) in codes) {
                shadowOf(cam).invokePreviewCallback(frame(cam, code, format))
                AppHost.settle(s, 3)
                // Once the scanner finishes, for example after a custom DB code, the remaining
                // frames are not fed.
                if (s.isFinishing) break
            }
            done(s)
        }
    }

    @Test
    fun theInAppScannerReadsCameraFramesCountsCodesByTheRegexAndChecksCustomDbCodes() {
        val server = Fill.serverWithForms {
            // Also inserts barcode item 1030, whose codes are looked up in custom DB 1.
            it.replace("\"placeholder\":\"Scan code\"", "\"placeholder\":\"Scan code\", \"regex\": {\"content_type\": \"advanced\", \"regex\": \"/^\\\\d+$/\"}")
                .replace("{\"form_item_id\":1021,", "{\"form_item_id\":1030,\"name\":\"Site code\",\"field_type\":\"barcode\",\"options_json\":{\"customdb\":{\"format\":\"{cdb:1}\"}}},{\"form_item_id\":1021,")
        }
        try {
            val a = open("Site inspection")
            media(a)
            val qr = BarcodeFormat.QR_CODE
            // The frames carry 123, AB-9, 123 again, a blank frame and 456 as CODE_128. The
            // repeated 123 is not counted twice, so the counters read 2 valid and 1 invalid.
            scan(a, 1020, "123" to qr, "AB-9" to qr, "123" to qr, null to qr, "456" to BarcodeFormat.CODE_128) { s ->
                AppHost.waitFor(s, 10) { Fill.text(s.window.decorView, R.id.txtValidCounter) == "2" }
                assertEquals("2" to "1", Fill.text(s.window.decorView, R.id.txtValidCounter) to Fill.text(s.window.decorView, R.id.txtInvalidCounter))
                val rows = Fill.find(s.findViewById(R.id.barcodeList), android.widget.TextView::class.java).filter { it.id == R.id.barcodeValue }
                assertEquals(mapOf("123" to false, "AB-9" to true, "456" to false), rows.associate { it.text.toString() to (it.currentTextColor == android.graphics.Color.RED) })
                (rows.first { it.text.toString() == "AB-9" }.parent as View).findViewById<View>(R.id.removeBarcode).performClick()
                AppHost.settle(s, 2)
                assertEquals("2" to "0", Fill.text(s.window.decorView, R.id.txtValidCounter) to Fill.text(s.window.decorView, R.id.txtInvalidCounter))
                s.findViewById<View>(R.id.finishButton).performClick()
            }
            assertEquals("123|456", Fill.value(a, 1020))
            // "Depot East" isn't found in the custom DB, so a toast shows and the item stays
            // empty.
            scan(a, 1030, "Depot East" to qr)
            assertEquals(a.getString(R.string.barcodeCustomDBMissingErrorMessage), ShadowToast.getTextOfLatestToast())
            assertEquals(null, Fill.value(a, 1030))
            scan(a, 1030, "Yard West" to qr)
            val ri = Fill.response(a).responseItems.first { it.formItemID == 1030L }
            // A code found in the custom DB is stored together with the group id it was found
            // under.
            assertEquals("Yard West" to 503, ri.value to ri.groupId)
        } finally { server.stop() }
    }
}
