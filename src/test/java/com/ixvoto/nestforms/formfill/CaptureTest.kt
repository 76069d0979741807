package com.ixvoto.nestforms.formfill

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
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
import playservices.ShadowGoogleMap

@RunWith(AppTestRunner::class)
class CaptureTest {
    @Before
    fun server() { AppHost.pointAppAtServer() }

    private fun open(form: String): FormFillActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, form)
        return Fill.formScreen(d)
    }

    private fun files(a: FormFillActivity, id: Long) = Fill.response(a).responseItems.first { it.formItemID == id }.files.filter { !it.isDeleted }

    /** Runs the activity [a] started for a result, lets [use] work it, and hands its result back. */
    private fun answer(a: Activity, use: (Activity) -> Unit) {
        val started = shadowOf(a).nextStartedActivityForResult
        val other = Robolectric.buildActivity(Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java), started.intent).setup().get()
        use(other)
        check(AppHost.waitFor(other, 5) { other.isFinishing })
        shadowOf(a).receiveResult(started.intent, shadowOf(other).resultCode, shadowOf(other).resultIntent)
        AppHost.settle(a)
    }

    @Test
    fun cameraPhotoBecomesTheItemsImage() {
        val a = open("Delivery check")
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        val add = Fill.item(a, 2005).findViewById<View>(R.id.addPhoto)
        add.performClick()
        var shot = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 100, shot.intent.action to shot.requestCode)
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_CANCELED, null)
        AppHost.settle(a)
        assertTrue(files(a, 2005).isEmpty())
        add.performClick()
        shot = shadowOf(a).nextStartedActivityForResult
        assertTrue(shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.toString().startsWith("content://com.ixvoto.nestforms.fileprovider/"))
        a.viewModel.getPictureIntentData()!!.tempFile.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertTrue(AppHost.waitFor(a, 5) { files(a, 2005).size == 1 })
        assertEquals(FileHandle.IMAGE, files(a, 2005)[0].handle)
        assertTrue(java.io.File(files(a, 2005)[0].uri).length() > 0)
    }

    @Test
    fun signatureLocksTheEarlierItemsAndRedoUnlocksThem() {
        val a = open("Delivery check")
        Fill.item(a, 2001).findViewById<EditText>(R.id.editFeature).setText("Gate B")
        Fill.item(a, 2006).findViewById<View>(R.id.startDrawing).performClick()
        answer(a) { s ->
            val pad = Fill.find(s.findViewById(R.id.drawingPanel), View::class.java).last()
            for ((act, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f))
                pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), act, x, x, 0))
            s.findViewById<View>(R.id.doneButt).performClick()
        }
        assertEquals(FileHandle.SIGNATURE, files(a, 2006).single().handle)
        assertTrue(Fill.response(a).responseItems.first { it.formItemID == 2001L }.isLocked)
        assertFalse(Fill.item(a, 2001).findViewById<EditText>(R.id.editFeature).isEnabled)
        Fill.item(a, 2006).findViewById<View>(R.id.startDrawing).performClick()
        AppHost.settle(a)
        assertTrue(files(a, 2006).isEmpty())
        assertFalse(Fill.response(a).responseItems.first { it.formItemID == 2001L }.isLocked)
    }

    @Test
    fun aPointPickedOnTheMapIsStoredAsManual() {
        val a = open("Site inspection")
        repeat(2) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }
        Fill.item(a, 1022).findViewById<View>(R.id.captureGpsFromMap).performClick()
        answer(a) { m ->
            (m as PickLocationMapActivity).supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().first()
                .getMapAsync { (Shadow.extract(it) as ShadowGoogleMap).clickMap(LatLng(50.5, 14.25)) }
            AppHost.settle(m)
            shadowOf(m).clickMenuItem(R.id.action_done)
        }
        val v = Fill.value(a, 1022)!!.split("|")
        assertEquals(listOf("50.5", "14.25", "0", "0", "0", "manual"), v.take(6))
    }

    @Test
    fun barcodesFromBothScannersAndByHandAreCheckedByTheItemsRegex() {
        val server = Fill.serverWithForms { it.replace("\"placeholder\":\"Scan code\"", "\"placeholder\":\"Scan code\", \"regex\": {\"content_type\": \"advanced\", \"regex\": \"/^\\\\d+$/\"}") }
        try {
            val a = open("Site inspection")
            repeat(2) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }
            Fill.item(a, 1020).findViewById<View>(R.id.barcodeCaptureButton).performClick()
            val scan = shadowOf(a).nextStartedActivityForResult
            assertEquals(57984, scan.requestCode)
            shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                Intent().putExtra("com.ixvoto.nestforms.presentation.ui.barcode.barcode_array", arrayOf("123", "ABC")))
            AppHost.settle(a)
            assertEquals("123|ABC", Fill.value(a, 1020))
            Fill.item(a, 1020).findViewById<View>(R.id.barcodeCaptureButton).performLongClick()
            AppHost.settle(a)
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(1) }
            val ext = shadowOf(a).nextStartedActivityForResult
            assertEquals("com.google.zxing.client.android.SCAN" to 222, ext.intent.action to ext.requestCode)
            shadowOf(a).receiveResult(ext.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "789").putExtra("SCAN_RESULT_FORMAT", "EAN_8"))
            AppHost.settle(a)
            assertEquals("123|ABC|789", Fill.value(a, 1020))
            val row = Fill.item(a, 1020)
            val typed = row.findViewById<EditText>(R.id.editFeature)
            typed.setText("X1")
            row.findViewById<View>(R.id.btnAddBarcode).performClick()
            assertEquals("123|ABC|789", Fill.value(a, 1020))
            typed.setText("456")
            row.findViewById<View>(R.id.btnAddBarcode).performClick()
            assertEquals("123|ABC|789|456", Fill.value(a, 1020))
            val colours = Fill.find(row.findViewById(R.id.barcodeList), android.widget.TextView::class.java).filter { it.id == R.id.txtValue }.associate { it.text.toString() to (it.currentTextColor == android.graphics.Color.RED) }
            assertEquals(mapOf("123" to false, "ABC" to true, "789" to false, "456" to false), colours)
        } finally { server.stop() }
    }
}
