/*
 * Robolectric tests of where the app sends a member, first by what session state is stored and
 * then by links handed to it from outside. Before each test, server() calls
 * AppHost.pointAppAtServer and grants the notification permission. openLink checks that the
 * manifest routes a browsable link to LoginActivity, builds that activity from the link and
 * returns whatever AppHost.follow makes of it. logIn types the worker credentials, waits for the
 * intent the login screen starts and builds the dashboard from it. Each test then checks the
 * screen it reaches, toasts, stored settings, saved responses or the dialog that is shown.
 */
package com.ixvoto.nestforms.session

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.bugreport.view.BugReportActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.view.InvalidFormDialog
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import com.ixvoto.nestforms.presentation.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SessionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        AppHost.pointAppAtServer()
        // The grant goes to the shadow application, so notification permission checks made during
        // these flows see it as already granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** A link the system hands to the app: it must resolve to the login screen through the manifest. */
    private fun openLink(url: String): Activity {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // This fails if the link resolves to any screen other than LoginActivity, and the !!
        // throws if nothing in the package resolves it at all.
        assertEquals(LoginActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        // LoginActivity is built with the link intent itself, as the system would launch it. The
        // result is whatever follow returns, which is not always a login screen: a later call
        // casts it to a dashboard.
        return AppHost.follow(Robolectric.buildActivity(LoginActivity::class.java, view).setup().get())
    }

    /** Logs in as worker on [login] and builds the dashboard it hands on to, without following the dashboard further. */
    private fun logIn(login: Activity): DashboardActivity {
        login.findViewById<EditText>(R.id.usernameEdit).setText("worker")
        login.findViewById<EditText>(R.id.passwordEdit).setText("worker123")
        login.findViewById<View>(R.id.loginButton).performClick()
        var next: Intent? = null
        // Robolectric removes an intent from the queue when nextStartedActivity reads it, so the
        // lambda keeps the first one it sees. waitFor must report true, or the login never handed
        // on.
        assertTrue(AppHost.waitFor(login) { next = shadowOf(login).nextStartedActivity; next != null })
        // The dashboard is built and set up but not followed, so the activities it starts stay
        // queued for formFillStarted to read.
        return Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
    }

    private fun formFillStarted(dashboard: Activity) = AppHost.waitFor(dashboard, 10) {
        // generateSequence reads queued intents until it gets null, and any stops at the first one
        // aimed at FormFillActivity. Every intent read along the way is removed from the queue.
        generateSequence { shadowOf(dashboard).nextStartedActivity }.any { it.component?.className == FormFillActivity::class.java.name }
    }

    @Test
    fun storedMemberAndTokenGoStraightToTheDashboardButAMemberWithoutTokenLogsIn() {
        AppHost.loginToDashboard()
        assertTrue(AppHost.launch() is DashboardActivity)
        BasicKoin.tokenDataSource.clearToken()
        // The member id, 11 here, is still stored after the token is cleared, so the next launch
        // shows that a member with no token has to log in.
        assertEquals(11, Settings.getInstance(app).loggedMemberID)
        assertTrue(AppHost.launch() is LoginActivity)
    }

    @Test
    fun aScreenResumedAfterTheTokenIsGoneSendsTheUserToLogin() {
        val dashboard = AppHost.loginToDashboard()
        dashboard.findViewById<View>(R.id.left_drawer_header).performClick()
        val profile = AppHost.follow(dashboard)
        assertTrue(profile is ProfileActivity)
        assertTrue(!profile.isFinishing)
        // The logout happens while the profile screen is still alive. It is the fresh
        // ProfileActivity set up next that has to notice it.
        Settings.getInstance(app).logout()
        val next = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        // Just setting up a screen with no session has to show the logged-out toast and finish
        // that screen straight away.
        assertEquals(app.getString(R.string.memberHasBeenLoggedOutMessage), ShadowToast.getTextOfLatestToast())
        assertTrue(next.get().isFinishing)
        assertTrue(AppHost.follow(next.get()) is LoginActivity)
    }

    @Test
    fun frequentLinkOpensThatFormAfterTheSyncOrTellsItIsUnknown() {
        val dashboard = logIn(openLink("https://www.app.example/frequent/102"))
        assertTrue(formFillStarted(dashboard))
        // By the time the form fill has started, exactly one response is stored for form 102.
        assertEquals(1, DataController.getInstance(app).loadResponsesByFormID(102).size)

        // already logged in: the launcher-less link passes the id on to the dashboard; 999 is no form of this member
        val again = openLink("https://www.app.example/frequent/999") as FragmentActivity
        assertTrue(again is DashboardActivity)
        // The unknown id is reported by an InvalidFormDialog under the tag INVALID_FORM_DIALOG,
        // not by opening a form.
        assertTrue(AppHost.waitFor(again, 10) { again.supportFragmentManager.findFragmentByTag("INVALID_FORM_DIALOG") is InvalidFormDialog })
    }

    @Test
    fun reportErrorLinkOpensTheBugReportWithItsText() {
        AppHost.loginToDashboard()
        // The text arrives percent-encoded in the query. The next assertion expects the message
        // field to hold it decoded, with each %20 turned into a space.
        val report = openLink("https://www.app.example/app-report-error?text=Crash%20on%20save")
        assertTrue(report is BugReportActivity)
        assertEquals("Crash on save", report.findViewById<EditText>(R.id.edtMessage).text.toString())
    }
}
