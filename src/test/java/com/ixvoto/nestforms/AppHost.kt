package com.ixvoto.nestforms

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.splash.SplashActivity
import formsserver.FormsServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The host's part: the forms server replacement, the custom-API setting pointed at it, and the app started from its launcher. */
object AppHost {
    private var server: FormsServer? = null

    /** Starts a fresh server replacement on a free port of this machine and points the app's custom-API setting at it. */
    fun pointAppAtServer(): FormsServer {
        server?.stop()
        val s = FormsServer.start(0, Files.createTempDirectory("forms-data"), File("stubs/data").toPath()).also { server = it }
        val url = s.baseUrl()
        Settings.getInstance(RuntimeEnvironment.getApplication()).customApi = url
        ServerController.setCustomApiUrl(url)
        return s
    }

    /** From the launcher through the login screen to the dashboard with the member's forms synced. */
    fun loginToDashboard(user: String = "worker", password: String = "worker123"): DashboardActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val login = launch()
        login.findViewById<EditText>(R.id.usernameEdit).setText(user)
        login.findViewById<EditText>(R.id.passwordEdit).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        var screen: Activity = login
        check(waitFor(login) { screen = follow(login); screen is DashboardActivity }) { "no dashboard after login" }
        check(waitFor(screen) { DataController.getInstance(app).loadFormsByCurrentMember(false).isNotEmpty() }) { "no forms synced" }
        return screen as DashboardActivity
    }

    /** A device's active Wi-Fi network, with the type name that Robolectric's default network lacks. */
    fun onWifi() {
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(info, "mTypeName", "WIFI")
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    /** Starts the launcher and follows the activities it hands on to; returns the one on screen. */
    fun launch(): Activity = follow(Robolectric.buildActivity(SplashActivity::class.java).setup().get())

    /** Follows the activities that [from] starts, as the system would; returns the last one. */
    fun follow(from: Activity): Activity {
        var activity = from
        while (true) {
            settle(activity)
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            val cls = Class.forName(next.component?.className ?: return activity).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
    }

    /** Settles until [done] holds (network calls run on real threads), at most [seconds]. */
    fun waitFor(activity: Activity? = null, seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            settle(activity, 1)
        }
        return done()
    }

    /** Lets background work and animations finish: real time for worker threads, the main looper's clock and drawn frames for the rest. */
    fun settle(activity: Activity? = null, rounds: Int = 10) = repeat(rounds) {
        Thread.sleep(60)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity?.window?.decorView?.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** The texts of the visible text views on the screen, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull((view.text?.takeIf { it.isNotBlank() } ?: view.hint)?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
