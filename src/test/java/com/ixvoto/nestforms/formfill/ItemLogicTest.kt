/*
 * Tests form behaviour that depends on the form definition. Each test first rewrites the seed
 * forms.json text through seed, which Fill.serverWithForms serves from a new server the app is
 * pointed at, and only then logs in and opens "Site inspection". The tests cover the response name
 * dialog, the page sheet, locking of a finished response, saving of each item kind across reopen,
 * validation on Finish, and skip logic, number logic and calculations reacting to answers. Small
 * helpers wrap taps, paging, time picking and reopening so that each test reads as a sequence of
 * user actions.
 */
package com.ixvoto.nestforms.formfill

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.ListPopupWindow
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(AppTestRunner::class)
class ItemLogicTest {
    /**
     * Applies the pairs in order, each to the output of the previous one. require stops the test
     * with the missing snippet as its message when the seed text no longer contains it, and
     * replaceFirst edits only the first occurrence, so a snippet that appears twice changes only
     * the earlier one.
     */
    private fun seed(vararg edits: Pair<String, String>) = Fill.serverWithForms { json ->
        edits.fold(json) { s, (old, new) -> require(old in s) { old }; s.replaceFirst(old, new) }
    }

    /**
     * y defaults to the vertical centre; x and y are in the view's own coordinates.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float = v.height / 2f) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    /**
     * A tap is a DOWN and an UP at the same point, with no settle in between.
     */
    private fun tap(v: View, x: Float, y: Float = v.height / 2f) { touch(v, MotionEvent.ACTION_DOWN, x, y); touch(v, MotionEvent.ACTION_UP, x, y) }

    private fun pageName(a: FormFillActivity) = Fill.text(a.window.decorView, R.id.pageName)

    /**
     * Clicks Next and settles without checking that the page changed; callers assert pageName when
     * it matters.
     */
    private fun next(a: FormFillActivity) { a.findViewById<View>(R.id.nextButt).performClick(); AppHost.settle(a) }

    /** Ids of the items the current page shows. */
    private fun shown(a: FormFillActivity): List<Any?> {
        val rv = Fill.page(a)
        // Each position is scrolled to and settled so that its holder gets bound. A holder that is
        // still missing gives null, and a hidden item is absent from the list, which is how the
        // skip logic checks work.
        return (0 until rv.adapter!!.itemCount).map { rv.scrollToPosition(it); AppHost.settle(a, 1); rv.findViewHolderForAdapterPosition(it)?.itemView?.getTag(R.id.form_item_id) }
    }

    /**
     * Opens the time picker of item id, sets h:m and confirms, then settles. The latest dialog
     * must be a TimePickerDialog.
     */
    private fun pickTime(a: FormFillActivity, id: Long, h: Int, m: Int) {
        Fill.item(a, id).findViewById<View>(R.id.datetimeButton).performClick()
        AppHost.settle(a, 2)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(h, m); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        AppHost.settle(a, 3)
    }

    /**
     * Finishes the form, returns to the dashboard, taps the row again and confirms the continue
     * dialog; the caller must use the returned activity from then on.
     */
    private fun reopen(d: DashboardActivity, a: FormFillActivity): FormFillActivity {
        a.finish()
        AppHost.settle(d)
        Fill.tapRow(d, "Site inspection")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return Fill.formScreen(d)
    }

    @Test
    fun nameDialogStartsTheResponseThePageSheetJumpsAndAFinishedResponseOpensLocked() {
        // The name template uses {counter} instead of item 1001, so the name dialog offers
        // "Inspection 1" before anything is filled in.
        seed("\"Inspection {fi:1001}\"" to "\"Inspection {counter}\"")
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, "Site inspection")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = dialog.findViewById<EditText>(R.id.dialogEdit)
        assertEquals("Inspection 1", name.text.toString())
        // An empty name is accepted: the response is saved as "--" and the header shows "--_".
        name.setText("")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val a = Fill.formScreen(d)
        assertEquals("--_", Fill.text(a.window.decorView, R.id.title))
        assertEquals("--", Fill.response(a).name)

        Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Ann")
        // Tapping the page name opens a sheet fragment that lists every page; the click goes to
        // the parent of the "Choices" text, the row that holds it.
        a.findViewById<View>(R.id.pageName).performClick()
        AppHost.settle(a)
        val sheet = a.supportFragmentManager.fragments.last().requireView()
        assertTrue(AppHost.texts(sheet).containsAll(listOf("General", "Choices", "Media")))
        (Fill.find(sheet, TextView::class.java).first { it.text == "Choices" }.parent as View).performClick()
        AppHost.settle(a)
        assertEquals("Choices", pageName(a))
        next(a)
        // The Finish button is item 1028, on the page after Choices; once it is pressed the
        // response must no longer be ACTIVE.
        Fill.find(Fill.item(a, 1028), Button::class.java).first { it.text == "Finish" }.performClick()
        AppHost.settle(a)
        assertTrue(Fill.response(a).status != Response.ResponseStatus.ACTIVE)
        AppHost.follow(a)

        // Tab 1 lists responses, and each row joins the response name and the form name, so the
        // "--" response appears as "-- - Site inspection".
        d.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        AppHost.settle(d)
        val list = d.findViewById<HeaderListView>(R.id.responseHeaderList).listView
        val pos = (0 until list.adapter.count).first { "-- - Site inspection" in AppHost.texts(list.adapter.getView(it, null, list)) }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        val locked = Fill.formScreen(d)
        val input = Fill.item(locked, 1001).findViewById<EditText>(R.id.editFeature)
        assertEquals("Ann", input.text.toString())
        // Opening a finished response still shows its answers, but the inputs are disabled.
        assertFalse(input.isEnabled)
    }

    @Test
    fun itemsAreSavedAsTheyChangeAndComeBackOnReopen() {
        // The first edit adds autocomplete "always" to the item whose options start with the
        // "Choose" placeholder, so item 1012 gets a text field. The second adds a rule of at least
        // 3 characters to "Full name". Kotlin needs the $ escaped.
        seed("{\"placeholder\":\"Choose\"," to "{\"autocomplete\":\"always\",\"placeholder\":\"Choose\",",
            "\"Full name\"}" to "\"Full name\",\"regex\":{\"content_type\":\"standard\",\"regex\":\"/^.{3,}\$/\",\"min\":\"3\"}}")
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, "Site inspection")
        var a = Fill.formScreen(d)
        Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Al")
        val slider = Fill.item(a, 1004).findViewById<SeekBar>(R.id.numberSlider)
        // A tap at 60% of the width must give a progress above zero, and that progress is stored
        // as its decimal string.
        tap(slider, slider.width * 0.6f)
        AppHost.settle(a, 2)
        assertTrue(slider.progress > 0)
        assertEquals(slider.progress.toString(), Fill.value(a, 1004))
        val icons = Fill.item(a, 1006).findViewById<ViewGroup>(R.id.graphicLayout)
        // The hit rect of the fourth child is in the layout's coordinates, so tapping its centre
        // picks that icon, and "3", its zero-based index, is stored.
        val r = Rect().also { icons.getChildAt(3).getHitRect(it) }
        tap(icons, r.exactCenterX(), r.exactCenterY())
        AppHost.settle(a, 2)
        assertEquals("3", Fill.value(a, 1006))

        next(a)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val typed = Fill.item(a, 1012).findViewById<EditText>(R.id.editFeature)
        assertTrue(typed.isShown)
        typed.setText("Ra")
        AppHost.settle(a, 3)
        // The suggestion list is read from the private mPopup field of AutoCompleteTextView; "Ra"
        // is expected to match exactly one choice, "Rain".
        val popup = ReflectionHelpers.getField<ListPopupWindow>(Fill.item(a, 1012).findViewById<AutoCompleteTextView>(R.id.autocomplete), "mPopup").listView!!
        assertEquals(1, popup.adapter.count)
        popup.performItemClick(popup.adapter.getView(0, null, popup), 0, 0)
        AppHost.settle(a, 3)
        assertEquals("Rain", Fill.value(a, 1012))
        // Free text that is not one of the choices is still saved as the answer.
        Fill.item(a, 1012).findViewById<EditText>(R.id.editFeature).setText("Snow")
        AppHost.settle(a, 3)
        assertEquals("Snow", Fill.value(a, 1012))
        pickTime(a, 1015, 9, 5)
        assertEquals("09:05", Fill.value(a, 1015))
        Fill.item(a, 1014).findViewById<View>(R.id.datetimeButton).performClick()
        AppHost.settle(a, 2)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(1969, 11, 20); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        AppHost.settle(a, 3)
        Fill.item(a, 1016).findViewById<View>(R.id.datetimeButton).performClick()
        AppHost.settle(a, 2)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2025, 0, 15); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        AppHost.settle(a, 2)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(14, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        AppHost.settle(a, 3)
        assertEquals("2025-01-15 14:30", Fill.value(a, 1016))
        val shownDatetime = Fill.text(Fill.item(a, 1016), R.id.datetimeText)

        next(a)
        // "Al" breaks the 3-character rule, so Finish returns to General and shows the message on
        // item 1001; "Alice" makes the message INVISIBLE again.
        Fill.find(Fill.item(a, 1028), Button::class.java).first { it.text == "Finish" }.performClick()
        AppHost.settle(a)
        assertEquals("General", pageName(a))
        assertEquals("Enter at least 3 characters", Fill.text(Fill.item(a, 1001), R.id.errorMessage))
        Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Alice")
        AppHost.settle(a, 2)
        assertEquals(View.INVISIBLE, Fill.item(a, 1001).findViewById<View>(R.id.errorMessage).visibility)

        val progress = slider.progress
        a = reopen(d, a)
        // The slider and its number field must both show the saved progress after reopening.
        assertEquals(progress, Fill.item(a, 1004).findViewById<SeekBar>(R.id.numberSlider).progress)
        assertEquals(progress.toString(), Fill.item(a, 1004).findViewById<EditText>(R.id.editFeature).text.toString())
        next(a)
        assertEquals("Snow", Fill.text(Fill.item(a, 1012), R.id.editFeature))
        assertEquals("09:05", Fill.text(Fill.item(a, 1015), R.id.datetimeText))
        assertEquals("20.12.1969", Fill.text(Fill.item(a, 1014), R.id.datetimeText))
        assertEquals(shownDatetime, Fill.text(Fill.item(a, 1016), R.id.datetimeText))
    }

    @Test
    fun skipAndNumberLogicFollowTheAnswerAndCalculationsAreRecomputed() {
        // Number logic on item 1003: below 5 shows "Too few" in blue and item 1002, while the
        // value-100 rule shows "Enough" in green with conditional "s302". Further edits add a
        // conditional to the item with file_id 12, remove a display_format, give calculated item
        // 1007 two fixed decimals, and insert time item 1031 and item 1030, the hours_minutes
        // difference of 1015 and 1031.
        seed("\"max\":100,\"decimal_digits\":0}" to "\"max\":100,\"decimal_digits\":0,\"number_logic\":[{\"value\":\"5\",\"operator\":\"lt\",\"message\":\"Too few\",\"color\":\"#0000ff\",\"conditional\":[\"1002\"]},{\"value\":\"100\",\"message\":\"Enough\",\"color\":\"#00ff00\",\"conditional\":[\"s302\"]}]}",
            "\"file_id\":12}}" to "\"file_id\":12,\"conditional\":[\"1011\"]}}",
            "\"display_format\":\"number\"," to "",
            "\"decimal_digits\":0,\"calculated\"" to "\"decimal_digits\":2,\"decimal_digits_type\":\"fixed\",\"calculated\"",
            "\"format_time\":\"HH:mm\"}}," to "\"format_time\":\"HH:mm\"}},{\"form_item_id\":1031,\"name\":\"Departure\",\"field_type\":\"datetime\",\"options_json\":{\"type\":\"time\"}}," +
                "{\"form_item_id\":1030,\"name\":\"Stay\",\"field_type\":\"calculate\",\"options_json\":{\"display_format\":\"hours_minutes\",\"parsed\":{\"function\":\"timediff\",\"negative\":false,\"items\":[]," +
                "\"args\":[{\"variable\":\"{fi:1015}\",\"negative\":false,\"items\":[]},{\"variable\":\"{fi:1031}\",\"negative\":false,\"items\":[]}]}}},")
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, "Site inspection")
        val a = Fill.formScreen(d)
        // With 1003 empty no rule applies, so 1002 is hidden and Next goes straight from General
        // to Media.
        assertFalse(1002L in shown(a))
        next(a)
        assertEquals("Media", pageName(a))
        a.findViewById<View>(R.id.prevButt).performClick()
        AppHost.settle(a)

        Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature).setText("3")
        AppHost.settle(a, 3)
        assertEquals("Too few", Fill.text(Fill.item(a, 1003), R.id.logicMessage))
        assertEquals(Color.BLUE, Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature).currentTextColor)
        assertTrue(1002L in shown(a))
        // Item 1007 follows 1003 with two fixed decimals, so 3 shows as "3.00" and 10 as "10.00".
        assertEquals("3.00", Fill.text(Fill.item(a, 1007), R.id.calculatedValue))
        Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature).setText("10")
        AppHost.settle(a, 3)
        assertEquals("Enough", Fill.text(Fill.item(a, 1003), R.id.logicMessage))
        assertEquals(Color.GREEN, Fill.item(a, 1003).findViewById<EditText>(R.id.editFeature).currentTextColor)
        assertFalse(1002L in shown(a))
        assertEquals("10.00", Fill.text(Fill.item(a, 1007), R.id.calculatedValue))

        // Once 10 matches the "Enough" rule, Next lands on Choices instead of Media.
        next(a)
        assertEquals("Choices", pageName(a))
        assertFalse(1011L in shown(a))
        Fill.find(Fill.item(a, 1010), RadioButton::class.java).first { it.text == "Bad" }.performClick()
        AppHost.settle(a, 3)
        // Item 1011 is hidden until "Bad" is chosen for item 1010.
        assertTrue(1011L in shown(a))
        // With neither time set the difference shows "NaN"; from 22:00 to 01:30 it shows 3:30,
        // three and a half hours across midnight.
        assertEquals("NaN", Fill.text(Fill.item(a, 1030), R.id.calculatedValue))
        pickTime(a, 1015, 22, 0)
        pickTime(a, 1031, 1, 30)
        assertEquals("3:30", Fill.text(Fill.item(a, 1030), R.id.calculatedValue))
    }
}
