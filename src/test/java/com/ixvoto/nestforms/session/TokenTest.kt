/*
 * Tests of how the app deals with expired, revoked and unknown tokens, run against the server
 * returned by AppHost.pointAppAtServer. The access and refresh tokens live in the
 * EncryptedPreferences held in Koin's global context, and the expiry lives in CorePreferences.
 * Both are looked up again on every access. A test rewrites these values, then calls sync, which
 * starts a dashboard refresh and lets AppHost.settle carry it out. statusFor sends a token
 * straight to the server's member endpoint over raw HTTP, bypassing the app.
 */
package com.ixvoto.nestforms.session

import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.settings.preferences.EncryptedPreferences
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import formsserver.FormsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(AppTestRunner::class)
class TokenTest {
    private lateinit var server: FormsServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val tokens get() = GlobalContext.get().get<EncryptedPreferences>()
    private val core get() = GlobalContext.get().get<CorePreferences>()

    @Before
    fun server() {
        server = AppHost.pointAppAtServer()
    }

    /** The HTTP status the server gives a member call made with [access]. */
    private fun statusFor(access: String?) = (URL(server.baseUrl() + "member").openConnection() as HttpURLConnection).run {
        // A null token is sent as the literal text "Bearer null", because a Kotlin string template
        // turns null into "null".
        setRequestProperty("Authorization", "Bearer $access")
        // Reading responseCode sends the request. The connection is closed before the code is
        // returned.
        responseCode.also { disconnect() }
    }

    private fun sync(dashboard: DashboardActivity) {
        dashboard.startRefreshing()
        AppHost.settle(dashboard, 20)
    }

    @Test
    fun anExpiredTokenIsRefreshedFromTheCustomApiBeforeTheCallGoesOn() {
        val dashboard = AppHost.loginToDashboard()
        val old = tokens.accessToken
        val oldRefresh = tokens.refreshToken
        // The expiry is set one second in the past, so the next call has to refresh the token
        // before it goes on.
        core.tokenExpiration = System.currentTimeMillis() - 1000
        sync(dashboard)
        assertTrue(AppHost.waitFor(dashboard, 10) { tokens.accessToken != old })
        // The new expiry must be more than 3,000,000 ms, about 50 minutes, ahead of now.
        assertTrue(core.tokenExpiration > System.currentTimeMillis() + 3_000_000)
        assertEquals(200, statusFor(tokens.accessToken))
        // The server no longer accepts the access token that was replaced.
        assertEquals(401, statusFor(old))

        // a refresh token the server revoked (400) is no reason to log out: the call fails, the member stays
        val current = tokens.accessToken
        tokens.refreshToken = oldRefresh
        // An expiry of 1 ms after the epoch is long past, so this sync retries with the refresh
        // token that was already used.
        core.tokenExpiration = 1
        sync(dashboard)
        assertEquals(current, tokens.accessToken)
        assertTrue(BasicKoin.tokenDataSource.isMemberLogged())
        assertFalse(dashboard.isFinishing)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLogsTheMemberOut() {
        val dashboard = AppHost.loginToDashboard()
        shadowOf(dashboard).clearNextStartedActivities()
        // Neither token was issued by the server, so the call fails and so does any refresh.
        tokens.accessToken = "unknown-access"
        tokens.refreshToken = "unknown-refresh"
        sync(dashboard)
        assertTrue(AppHost.waitFor(dashboard, 10) { dashboard.isFinishing })
        assertTrue(AppHost.follow(dashboard) is LoginActivity)
        assertEquals(app.getString(R.string.forceLogoutErrorMessage), ShadowToast.getTextOfLatestToast())
        assertFalse(BasicKoin.tokenDataSource.isMemberLogged())
        // After the forced logout the role is reset to UNKNOWN, but the member id is kept.
        assertEquals("UNKNOWN", core.memberRole)
        assertEquals(11, Settings.getInstance(app).loggedMemberID)
    }
}
