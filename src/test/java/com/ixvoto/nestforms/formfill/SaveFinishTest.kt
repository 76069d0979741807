/*
 * Drives the form-fill screen of the form listed as "Site inspection" through the test host
 * against the test forms server. The first test checks three things in order. Finish with item
 * 1001 still empty jumps back to the "General" page with the default error. Save and upload then
 * obtains a server id. A later Finish stores the response as awaiting upload or finished, closes
 * the screen and opens the thank-you screen. The second test adds a cloned section with its add
 * button and removes it through the delete button and its confirmation dialog.
 */
package com.ixvoto.nestforms.formfill

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.presentation.ui.finishresponse.view.FinishResponseActivity
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class SaveFinishTest {
    /**
     * Runs before each test, so both tests use the server that pointAppAtServer sets up; only the
     * first test also switches to Wi-Fi.
     */
    @Before
    fun server() { AppHost.pointAppAtServer() }

    @Test
    fun saveUploadsNowAndFinishChecksRequiredFieldsThenThanks() {
        // Wi-Fi is switched on before login; the save-and-upload step later in this test waits for
        // a server id.
        AppHost.onWifi()
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, "Site inspection")
        val a = Fill.formScreen(d)
        Fill.toPage(a, "Media")
        // Finish is pressed while item 1001 is still empty, so the screen returns to the "General"
        // page and shows the default error message under that item.
        Fill.button(a, 1028, "Finish").performClick()
        AppHost.settle(a)
        assertEquals("General", Fill.text(a.window.decorView, R.id.pageName))
        assertEquals(a.getString(R.string.defaultErrorMessage), Fill.text(Fill.item(a, 1001), R.id.errorMessage))
        Fill.item(a, 1001).findViewById<EditText>(R.id.editFeature).setText("Ann")
        Fill.toPage(a, "Media")
        Fill.button(a, 1026, "Save and upload").performClick()
        // The upload finishes asynchronously, so the test polls with a limit of 10 until the
        // response's serverID turns positive.
        assertTrue(AppHost.waitFor(a, 10) { Fill.response(a).serverID > 0 })
        Fill.button(a, 1028, "Finish").performClick()
        AppHost.settle(a)
        val r = DataController.getInstance(a).loadResponseByID(a.viewModel.response!!.id)!!
        // Both statuses are accepted: when the stored copy is read back, the finished response may
        // still be queued for upload or already finished.
        assertTrue(r.status == Response.ResponseStatus.AWAITING_UPLOAD || r.status == Response.ResponseStatus.FINISHED)
        assertTrue(a.isFinishing)
        val thanks = AppHost.follow(a)
        assertEquals(FinishResponseActivity::class.java, thanks.javaClass)
        assertEquals(listOf("Thank you"), AppHost.texts(thanks.window.decorView))
    }

    @Test
    fun aClonedSectionIsAddedAndDeleted() {
        val d = AppHost.loginToDashboard()
        Fill.tapRow(d, "Site inspection")
        val a = Fill.formScreen(d)
        Fill.toPage(a, "Choices")
        Fill.button(a, 1027, "Add another room").performClick()
        AppHost.settle(a)
        // The clone's page name carries the suffix " (2)", and the delete-section button is
        // visible on it.
        assertEquals("Choices (2)", Fill.text(a.window.decorView, R.id.pageName))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.deleteSectionButt).visibility)
        a.findViewById<View>(R.id.deleteSectionButt).performClick()
        AppHost.settle(a)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle(a)
        // After the dialog's positive button, the page is no longer the clone and the
        // delete-section button is hidden again.
        assertTrue(Fill.text(a.window.decorView, R.id.pageName) != "Choices (2)")
        assertEquals(View.GONE, a.findViewById<View>(R.id.deleteSectionButt).visibility)
    }
}
