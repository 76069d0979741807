/*
 * Robolectric tests for the drawing, audio and GPS items of the served forms. open logs in, taps a
 * form row and presses Next once per page requested. answer runs the activity the form started for
 * a result as a real Robolectric activity, lets a block work it, waits for it to finish and hands
 * its result code and intent back, so sketches come back through the normal activity-result path.
 * painted draws a view onto a shadow canvas so tests inspect the recorded lines, rects, circles,
 * paths and text rather than pixels. The drawing test stops its server in a finally block.
 */
package com.ixvoto.nestforms.formfill

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.utils.DateTimeUtils
import com.ixvoto.nestforms.other.modules.drawview.views.DrawView
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.jaredrummler.android.colorpicker.ColorPickerDialog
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(AppTestRunner::class)
class DrawingAudioGpsTest {
    @Before
    fun server() { AppHost.pointAppAtServer() }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(form: String, page: Int): FormFillActivity {
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, form)
        val a = Fill.formScreen(d)
        // Next is pressed page times, with a settle after each press so the page change is
        // applied.
        repeat(page) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }
        return a
    }

    /**
     * firstOrNull and orEmpty give an empty list while the item has no response item yet, instead
     * of throwing.
     */
    private fun files(a: FormFillActivity, id: Long) = Fill.response(a).responseItems.firstOrNull { it.formItemID == id }?.files.orEmpty().filter { !it.isDeleted }

    /** Runs the activity [a] started for a result, lets [use] work it, and hands its result back. */
    private fun answer(a: Activity, use: (AppCompatActivity) -> Unit) {
        val started = shadowOf(a).nextStartedActivityForResult
        // Builds whatever activity class the intent names, so any screen started for a result can
        // be driven; setup takes it through create, start and resume.
        val other = Robolectric.buildActivity(Class.forName(started.intent.component!!.className).asSubclass(AppCompatActivity::class.java), started.intent).setup().get()
        AppHost.settle(other, 2)
        use(other)
        // A result is only delivered after the screen finishes, so check throws if it never does.
        check(AppHost.waitFor(other, 5) { other.isFinishing })
        shadowOf(a).receiveResult(started.intent, shadowOf(other).resultCode, shadowOf(other).resultIntent)
        AppHost.settle(a)
    }

    private fun stroke(v: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        // Each stroke is down, a move to the midpoint, a move to the end and up; equal start and
        // end points give a tap, used below to place text.
        for ((act, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, x0, y0), Triple(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2), Triple(MotionEvent.ACTION_MOVE, x1, y1), Triple(MotionEvent.ACTION_UP, x1, y1)))
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), act, x, y, 0))
    }

    /** Picks the drawing tool [id] from the drawing screen's toolbar. */
    private fun AppCompatActivity.tool(id: Int) { supportActionBar!!.customView.findViewById<View>(R.id.imageSelectedTool).performClick(); Fill.tapPopupItem(this, id) }

    /** What the drawing view paints, as recorded by the canvas it paints on. */
    private fun painted(v: View): ShadowLegacyCanvas = Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)).let { v.draw(it); Shadow.extract(it) }

    @Test
    fun sketchesAreDrawnWithEveryToolOnABlankCanvasOrATemplate() {
        // Adds a second entry for file 14 with enabled 0; slot 1 then opens the drawing screen
        // with no file_uri, while slot 0 opens with image_full_14.png.
        val server = Fill.serverWithForms { it.replace("\"selected_images\":[{\"file_id\":14,\"enabled\":1}]", "\"selected_images\":[{\"file_id\":14,\"enabled\":1},{\"file_id\":14,\"enabled\":0}]") }
        try {
            val a = open("Site inspection", 2)
            fun choose(slot: Int) {
                Fill.item(a, 1018).findViewById<View>(R.id.addSketch).performClick()
                Fill.item(a, 1018).findViewById<ViewGroup>(R.id.sketchPreviewFiles).getChildAt(slot).performClick()
                // 105 is the request code of the drawing screen.
                assertEquals(105, shadowOf(a).peekNextStartedActivityForResult().requestCode)
            }
            choose(1)
            assertNull(shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("file_uri"))
            answer(a) { d ->
                val v = d.findViewById<DrawView>(R.id.drawView)
                val bar = d.supportActionBar!!.customView
                stroke(v, 10f, 10f, 60f, 60f)
                d.tool(R.id.action_line); stroke(v, 100f, 20f, 200f, 20f)
                // The arrow is recorded as its shaft plus two head lines from (120, 300) back
                // toward smaller x, so with the straight line there are four lines in all.
                d.tool(R.id.action_arrow); stroke(v, 20f, 300f, 120f, 300f)
                d.tool(R.id.action_rectangle); stroke(v, 300f, 300f, 350f, 380f)
                // The circle is centred on the touch-down point with the drag length as radius:
                // from (200, 500) to (230, 540) is sqrt(900 + 1600) = 50.
                d.tool(R.id.action_circle); stroke(v, 200f, 500f, 230f, 540f)
                bar.findViewById<View>(R.id.imageSelectedColor).performClick(); AppHost.settle(d, 2)
                val picker = d.supportFragmentManager.findFragmentByTag("COLOR_PICKER") as ColorPickerDialog
                picker.onColorChanged(Color.RED)
                (picker.dialog as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                bar.findViewById<View>(R.id.txtStroke).performClick()
                val width = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
                // Seek bar progress 12 becomes a 12 px stroke width, shown as "12px" on the
                // toolbar.
                width.findViewById<SeekBar>(R.id.strokeBar).progress = 12
                width.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                assertEquals("12px", Fill.text(bar, R.id.txtStroke))
                d.tool(R.id.action_pen); stroke(v, 400f, 100f, 450f, 150f)
                // The eraser retraces the first freehand stroke and is recorded as a third path,
                // the one with a transfer mode set.
                d.tool(R.id.action_eraser); stroke(v, 10f, 10f, 60f, 60f)
                d.tool(R.id.action_text)
                // A zero-length stroke acts as a tap that opens the text dialog at (50, 700).
                stroke(v, 50f, 700f, 50f, 700f)
                val text = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
                text.findViewById<EditText>(R.id.edtTextDraw).setText("North")
                // Spinner position 5 gives a text size of 30, as checked below.
                text.findViewById<Spinner>(R.id.spinnerFontSize).setSelection(5)
                text.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                AppHost.settle(d, 2)
                val c = painted(v)
                val lines = (0 until c.linePaintHistoryCount).map { c.getDrawnLine(it) }
                assertEquals(listOf(100f, 20f, 200f, 20f), lines[0].let { listOf(it.startX, it.startY, it.stopX, it.stopY) })
                assertEquals(listOf(20f, 300f, 120f, 300f), lines[1].let { listOf(it.startX, it.startY, it.stopX, it.stopY) })
                assertEquals(4, lines.size)
                assertTrue(lines.drop(2).all { it.startX == 120f && it.startY == 300f && it.stopX < 120f })
                assertEquals(listOf(300f, 300f, 350f, 380f), c.getDrawnRect(0).let { listOf(it.left, it.top, it.right, it.bottom) })
                assertEquals(listOf(200f, 500f, 50f), c.getDrawnCircle(0).let { listOf(it.centerX, it.centerY, it.radius) })
                val paths = (0 until c.pathPaintHistoryCount).map { c.getDrawnPathPaint(it) }
                // Only freehand, pen and eraser strokes are paths: the first uses the default
                // black width 5, the pen the chosen red width 12.
                assertEquals(listOf(Color.BLACK to 5f, Color.RED to 12f), paths.take(2).map { it.color to it.strokeWidth })
                assertTrue(paths.size == 3 && paths[2].xfermode != null && paths[0].xfermode == null)
                assertEquals(Triple("North", 50f, 30f), c.getDrawnTextEvent(0).let { Triple(it.text, it.x, it.paint.textSize) })
                assertEquals(Color.RED, c.getDrawnTextEvent(0).paint.color)
                shadowOf(d).clickMenuItem(R.id.action_undo)
                shadowOf(d).clickMenuItem(R.id.action_undo)
                // Two undos remove the text and then the eraser path, leaving two paths; one redo
                // brings back the eraser path but not the text.
                assertEquals(0 to 2, painted(v).let { it.textHistoryCount to it.pathPaintHistoryCount })
                shadowOf(d).clickMenuItem(R.id.action_redo)
                assertEquals(0 to 3, painted(v).let { it.textHistoryCount to it.pathPaintHistoryCount })
                // Saving finishes the drawing screen with a result, which answer hands back as one
                // image file.
                shadowOf(d).clickMenuItem(R.id.action_save)
            }
            val blank = files(a, 1018).single()
            assertEquals(FileHandle.IMAGE, blank.handle)
            assertTrue(File(blank.uri).length() > 0)

            Thread.sleep(1000) // sketch file names carry the second
            choose(0)
            // With a template the drawing screen gets the template's file uri in the file_uri
            // extra.
            assertTrue(shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("file_uri")!!.endsWith("image_full_14.png"))
            answer(a) { d ->
                check(AppHost.waitFor(d, 5) { d.findViewById<View>(R.id.loadingBar).visibility == View.GONE })
                val v = d.findViewById<DrawView>(R.id.drawView)
                d.tool(R.id.action_pen)
                stroke(v, 100f, 100f, 200f, 200f)
                // A new drawing session starts with the red colour, width 12 and font size 30
                // chosen in the first session.
                assertEquals(listOf(1, Color.RED, 12), painted(v).let { listOf(it.pathPaintHistoryCount, it.getDrawnPathPaint(0).color, it.getDrawnPathPaint(0).strokeWidth.toInt()) })
                assertEquals(30f, v.fontSize)
                // Leaving by back asks for confirmation; the positive button still returns a
                // sketch, so the item ends with two files.
                d.onBackPressed()
                (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            assertEquals(2, files(a, 1018).size)
        } finally { server.stop() }
    }

    @Test
    fun audioOfAtLeastThreeSecondsIsSavedPlayedAndStoppedWhenTheFormPauses() {
        // Every media file reports a duration of 4000 ms to the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        val a = open("Site inspection", 2)
        fun rec() = Fill.item(a, 1021).findViewById<Button>(R.id.recButton)
        // Without RECORD_AUDIO the first press only asks for that permission.
        rec().performClick()
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rec().performClick()
        assertEquals("Stop", rec().text.toString())
        rec().performClick()
        // Stopping before three seconds gives this toast and attaches no file.
        assertEquals("The recording should have at least 3 seconds.", ShadowToast.getTextOfLatestToast())
        assertTrue(files(a, 1021).isEmpty())
        // Waits for the timer to read "3s", after which the press stops and saves the recording.
        check(AppHost.waitFor(a, 6) { Fill.text(Fill.item(a, 1021), R.id.recordingTime) == "3s" })
        rec().performClick()
        assertEquals("Record", rec().text.toString())
        val audio = files(a, 1021).single()
        assertEquals(FileHandle.AUDIO, audio.handle)
        val row = Fill.item(a, 1021)
        // The label shows the reported 4000 ms duration as "4s ".
        assertEquals("4s ", Fill.text(row, R.id.audioItemLabel))
        Fill.find(row.findViewById(R.id.playButtonLay), ImageButton::class.java).single().performClick()
        val progress = row.findViewById<ProgressBar>(R.id.playProgress)
        assertEquals(4000, progress.max)
        // Advancing the looper five seconds, past the 4000 ms duration, runs playback to the end,
        // so progress reaches its maximum.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(4000, progress.progress)

        rec().performClick()
        // While a new recording runs, the earlier file is no longer counted among the item's
        // files.
        assertTrue(files(a, 1021).isEmpty())
        check(AppHost.waitFor(a, 6) { Fill.text(Fill.item(a, 1021), R.id.recordingTime) == "3s" })
        // Calls performPause reflectively to pause the activity mid-recording; recording then
        // stops and the earlier file, same uri, is back.
        ReflectionHelpers.callInstanceMethod<Any>(a, "performPause")
        assertEquals("Record", rec().text.toString())
        assertEquals(audio.uri, files(a, 1021).single().uri)
    }

    @Test
    fun gpsFixesGiveTheBestLocationDialogOrTheValueInTheServersFormat() {
        val a = open("Delivery check", 0)
        val capture = { Fill.item(a, 2004).findViewById<View>(R.id.captureGps).performClick(); AppHost.settle(a, 2) }
        // Without location permission the press only requests ACCESS_FINE_LOCATION and leaves
        // nothing pending.
        capture()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).lastRequestedPermission.requestedPermissions.first())
        assertTrue(a.viewModel.getGpsPendingList().isEmpty())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(lat: Double, lng: Double, accuracy: Float) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; this.accuracy = accuracy; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }.also { lm.simulateLocation(it); AppHost.settle(a, 2) }
        fun bestLocationDialog(): AlertDialog {
            // Advances the main looper 61 seconds so capture times out and the best-location
            // dialog is shown.
            ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS)
            AppHost.settle(a, 2)
            return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        }
        capture()
        fix(50.1, 14.4, 250f)
        assertTrue(Fill.text(Fill.item(a, 2004), R.id.gpsCoordinatePendingText).isNotEmpty())
        var dialog = bestLocationDialog()
        // A 250 m fix is worse than the required 100 m, so it is pending and offered in the dialog
        // with both numbers.
        assertTrue(shadowOf(dialog).message.toString().let { "Accuracy: 250.0 m" in it && "Required accuracy: 100 m" in it })
        // The negative button drops the fix and leaves the item's value empty.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); AppHost.settle(a, 2)
        assertNull(Fill.value(a, 2004)?.takeIf { it.isNotEmpty() })

        capture()
        fix(50.1, 14.4, 250f)
        // The neutral button keeps one request pending; the next 180 m fix is offered after
        // another timeout and accepted with the positive button.
        bestLocationDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); AppHost.settle(a, 2)
        assertEquals(1, a.viewModel.getGpsPendingList().size)
        val poor = fix(50.2, 14.5, 180f)
        dialog = bestLocationDialog()
        assertTrue("Accuracy: 180.0 m" in shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); AppHost.settle(a, 2)
        // The value is lat|lng|accuracy|0|0|provider|time with timezone, accuracy written as a
        // whole number: 180f becomes "180".
        assertEquals("50.2|14.5|180|0|0|gps|" + DateTimeUtils.getDateTimeStringWithTimezone(poor.time), Fill.value(a, 2004))

        capture()
        // A 30 m fix is within 100 m, so it is stored at once without a dialog and a success toast
        // is shown.
        val good = fix(50.3, 14.6, 30f)
        AppHost.settle(a, 3)
        assertEquals("50.3|14.6|30|0|0|gps|" + DateTimeUtils.getDateTimeStringWithTimezone(good.time), Fill.value(a, 2004))
        assertEquals(a.getString(R.string.gpsSuccessfullyCaptured), ShadowToast.getTextOfLatestToast())
        assertFalse(Fill.text(Fill.item(a, 2004), R.id.gpsCoordinate).isEmpty())
    }
}
