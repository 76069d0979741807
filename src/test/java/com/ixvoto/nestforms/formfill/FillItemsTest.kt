/*
 * Drives the seeded "Site inspection" form under Robolectric as a user would, checking that what
 * is typed, tapped or picked is stored in the saved response and shown again when that response is
 * resumed. The two UI tests start from AppHost.loginToDashboard, open the form through Fill.tapRow
 * and Fill.formScreen, find item rows by form item id with Fill.item, and read stored answers back
 * from the database with Fill.value. The last test calls Response.fillDispatchCDB on hand-built
 * objects, with no screen involved.
 */
package com.ixvoto.nestforms.formfill

import android.app.AlertDialog
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.CDBItem
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.CustomDbData
import com.ixvoto.nestforms.presentation.customComponents.RangeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class FillItemsTest {
    /**
     * Runs before each test, so the server the app talks to is set here rather than inside the
     * tests.
     */
    @Before
    fun server() { AppHost.pointAppAtServer() }

    /**
     * Sends one touch event of the given action at horizontal position x, centred vertically on
     * the view; a DOWN followed by an UP at the same x acts as a tap, while different x values
     * move whatever the DOWN grabbed.
     */
    private fun touch(v: View, action: Int, x: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.height / 2f, 0))

    /**
     * Follows one response from creation to resume: it fills three items on the General page,
     * moves forward and back, leaves the form, then reopens the same row and expects the same
     * response id with every answer restored.
     */
    @Test
    fun formRowStartsANamedResponseWhosePagesAndAnswersComeBackOnContinue() {
        val dashboard = AppHost.loginToDashboard()
        Fill.tapRow(dashboard, "Site inspection")
        var a = Fill.formScreen(dashboard)
        val id = a.viewModel.response!!.id
        Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Ann")
        AppHost.settle(a, 2)
        // The header title is expected to follow the answer to item 1001, so typing a name changes
        // the shown response name.
        assertEquals("Inspection Ann_", a.findViewById<TextView>(R.id.title).text.toString())
        val staff = Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature)
        staff.setText("150")
        // The test expects 150 to be shown in red for item 1003; after "4" plus one press of the
        // plus button, the stored value is 5 and the red is gone.
        assertEquals(Color.RED, staff.currentTextColor)
        staff.setText("4")
        val plus = Fill.item(a, 1003).findViewById<View>(R.id.plusButton)
        // The plus button is pressed with a raw DOWN/UP touch pair rather than performClick.
        touch(plus, MotionEvent.ACTION_DOWN, 1f)
        touch(plus, MotionEvent.ACTION_UP, 1f)
        AppHost.settle(a, 2)
        assertEquals("5", Fill.value(a, 1003))
        assertNotEquals(Color.RED, staff.currentTextColor)
        val range = Fill.find(Fill.item(a, 1005), RangeSeekBar::class.java).single()
        // Pressing near the right edge grabs the upper thumb and releasing at the middle moves it;
        // the answer is stored as lower and upper joined by a pipe, here "0|20".
        touch(range, MotionEvent.ACTION_DOWN, range.width - 1f)
        touch(range, MotionEvent.ACTION_UP, range.width / 2f)
        assertEquals("0|20", Fill.value(a, 1005))
        a.findViewById<View>(R.id.nextButt).performClick()
        AppHost.settle(a)
        assertEquals("Choices", Fill.text(a.window.decorView, R.id.pageName))
        a.findViewById<View>(R.id.prevButt).performClick()
        AppHost.settle(a)
        assertEquals("General", Fill.text(a.window.decorView, R.id.pageName))
        a.finish()
        AppHost.settle(dashboard)

        // Tapping a row that already has an unfinished response raises a dialog; its positive
        // button carries on with that response, which is why the id matches below.
        Fill.tapRow(dashboard, "Site inspection")
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        a = Fill.formScreen(dashboard)
        assertEquals(id, a.viewModel.response!!.id)
        assertEquals("Ann", Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).text.toString())
        assertEquals("5", Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature).text.toString())
        // After reopening, the stored "0|20" is shown as "0 - 20", and calculated item 1007 shows
        // 5, the restored value of item 1003.
        assertEquals("0 - 20", Fill.text(Fill.item(a, 1005), R.id.numberLabel))
        assertEquals("5", Fill.text(Fill.item(a, 1007), R.id.calculatedValue))
    }

    /**
     * Chooses the spinner entry in item id's row whose toString equals title; first throws if
     * there is no such entry. The system property is set before setSelection so Robolectric
     * performs the selection for real, and settle lets the saves and dependent items catch up.
     */
    private fun pick(a: com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity, id: Long, title: String) {
        val sp = Fill.find(Fill.item(a, id), Spinner::class.java).single()
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        sp.setSelection((0 until sp.adapter.count).first { sp.adapter.getItem(it).toString() == title })
        AppHost.settle(a, 3)
    }

    @Test
    fun choicesAreSavedAndTheCustomDbChoiceFillsItsChild() {
        val dashboard = AppHost.loginToDashboard()
        Fill.tapRow(dashboard, "Site inspection")
        val a = Fill.formScreen(dashboard)
        a.findViewById<View>(R.id.nextButt).performClick()
        AppHost.settle(a)
        val fair = Fill.find(Fill.item(a, 1010), RadioButton::class.java).first { it.text == "Fair" }
        fair.performClick()
        AppHost.settle(a, 2)
        assertEquals("Fair", Fill.value(a, 1010))
        // A long click on the checked radio clears the answer to an empty string rather than
        // leaving "Fair".
        fair.performLongClick()
        AppHost.settle(a, 2)
        assertEquals("", Fill.value(a, 1010))
        val boxes = Fill.find(Fill.item(a, 1011), CheckBox::class.java)
        boxes[0].performClick(); boxes[1].performClick()
        AppHost.settle(a, 2)
        assertEquals("Helmet|Gloves", Fill.value(a, 1011))
        // With two boxes checked, the test expects the third to be disabled, so this item limits
        // how many can be chosen.
        assertEquals(listOf(true, true, false), boxes.map { it.isEnabled })
        pick(a, 1012, "Rain")
        assertEquals("Rain", Fill.value(a, 1012))
        pick(a, 1013, "Lake Rd 7")
        assertEquals("Lake Rd 7", Fill.value(a, 1013))
        // Choosing the custom database row "Lake Rd 7" for item 1013 also fills its child item
        // 1029 with "Brno" from that row.
        assertEquals("Brno", Fill.value(a, 1029))
        Fill.item(a, 1014).findViewById<View>(R.id.currentDatetimeButton).performClick()
        assertEquals(java.time.LocalDate.now().toString(), Fill.value(a, 1014))
    }

    /**
     * Uses no UI: fillDispatchCDB merges the dispatch's custom database data into cdbItems, taking
     * the column from each "cdbc:N" key. Column 4 already has an entry with "2", which is kept and
     * not replaced by the dispatch's "3". Column 1 has no entry, so a new CDBItem holding "Depot
     * East", column 1 and the 501 that the dispatch also carries is appended after it.
     */
    @Test
    fun dispatchCustomDbDataIsAddedUnderItsColumnAndGroup() {
        val r = Response()
        r.cdbItems = mutableListOf(CDBItem(9004, 4, 501, "2", 0))
        r.dispatch = Dispatch(7009, 101, 11, 11, 1, 501, "d", null, null, Dispatch.DispatchStatus.QUEUED, null, null, null, null, "range",
            emptyList(), listOf(CustomDbData("cdbc:4", listOf("3")), CustomDbData("cdbc:1", listOf("Depot East"))), 0, 0, 0, true, emptyList(), null)
        r.fillDispatchCDB()
        assertEquals(listOf(CDBItem(9004, 4, 501, "2", 0), CDBItem(0, 1, 501, "Depot East", 0)), r.cdbItems)
    }
}
