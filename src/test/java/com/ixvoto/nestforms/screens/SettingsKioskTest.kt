/*
 * Opens the settings screen from the dashboard drawer, checks that each preference changes the
 * value Settings reports, and checks that kiosk mode locks the dashboard down. openSettings
 * returns the activity together with the fragment it finds by tag. List preferences are changed
 * through choose, which runs the change listener first as the preference dialog does, so a refused
 * value is never stored. Checkboxes are toggled by clicks and compared with Settings after each
 * settle.
 */
package com.ixvoto.nestforms.screens

import android.app.Activity
import android.app.ActivityManager
import android.view.View
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.AppTestRunner
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.settings.SettingsActivity
import com.ixvoto.nestforms.presentation.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsKioskTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * These tests use only the app's configuration, so the returned server is not kept.
     */
    @Before
    fun server() { AppHost.pointAppAtServer() }

    @Test
    fun eachSettingIsStoredWhereTheAppReadsIt() {
        val dashboard = AppHost.loginToDashboard()
        val (screen, fragment) = openSettings(dashboard)
        val settings = Settings.getInstance(app)
        // An accepted choice must reach Settings at once; for keepData, "30" becomes the number
        // 30.
        assertTrue(choose(fragment, "keepData", "30"))
        assertEquals(30, settings.keepData)
        // unfinished data is kept at least as long as uploaded data, or never deleted
        assertFalse(choose(fragment, "keepDataUnfinishedAfter", "7"))
        assertEquals(app.getString(R.string.keepUnuploadedTooLowWarning), ShadowToast.getTextOfLatestToast())
        assertEquals(-1, settings.keepDataUnfinished)
        assertTrue(choose(fragment, "keepDataUnfinishedAfter", "90"))
        assertEquals(90, settings.keepDataUnfinished)
        assertTrue(choose(fragment, "keepDataUnfinishedAfter", "-1"))
        assertEquals(-1, settings.keepDataUnfinished)
        // The size keys map onto the values of the ImageSize enum.
        assertTrue(choose(fragment, "imageSizes", "small"))
        assertEquals(Settings.ImageSize.SMALL, settings.uploadImageSize)
        assertTrue(choose(fragment, "imageSizes", "middle"))
        assertEquals(Settings.ImageSize.MIDDLE, settings.uploadImageSize)
        assertTrue(choose(fragment, "keyboardBehavior", "2"))
        assertEquals(2, settings.keyboardBehavior)
        for (key in listOf("automaticImages", "allowAutocomplete")) {
            val box = fragment.findPreference<CheckBoxPreference>(key)!!
            // Maps each checkbox key to the Settings getter that holds its value.
            val stored = { if (key == "automaticImages") settings.uploadFilesViaMobileData() else settings.isAllowedAutocomplete }
            assertEquals(key, stored(), box.isChecked)
            // Two clicks bring the box back to where it started, and the stored value must match
            // the box after each click.
            repeat(2) {
                box.performClick()
                AppHost.settle(screen, 1)
                assertEquals(key, box.isChecked, stored())
            }
        }
        val storage = fragment.findPreference<ListPreference>("storagePath")!!
        assertEquals(settings.appRootDir, storage.value)
        // The last storage entry is used as the external location and the first as the internal
        // one, which Settings then reports as the app's files directory.
        val external = storage.entryValues.last().toString()
        assertTrue(choose(fragment, "storagePath", external))
        assertEquals(external, settings.appRootDir)
        assertTrue(choose(fragment, "storagePath", storage.entryValues.first().toString()))
        assertEquals(app.filesDir.absolutePath, settings.appRootDir)
    }

    @Test
    fun kioskModePinsTheAppToTheFormsPage() {
        val dashboard = AppHost.loginToDashboard()
        val (screen, fragment) = openSettings(dashboard)
        fragment.findPreference<Preference>("kioskMode")!!.performClick()
        AppHost.settle(screen)
        val activityManager = app.getSystemService(ActivityManager::class.java)
        // startLockTask was called; until the system has pinned the screen, Settings stays open
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.lockTaskModeState)
        assertFalse(screen.isFinishing)
        // Setting the pinned state through the shadow plays the system's part, after which the
        // settings screen must finish by itself.
        shadowOf(activityManager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED)
        assertTrue(AppHost.waitFor(screen, 3) { screen.isFinishing })
        // The dashboard is resumed by hand so it rebuilds for kiosk mode: one page, no tabs and a
        // drawer locked shut.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard)
        AppHost.settle(dashboard)
        assertEquals(1, dashboard.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.tabs).visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, dashboard.mDrawerLayout!!.getDrawerLockMode(GravityCompat.START))
        // The home button is still handled, but instead of opening the drawer it shows a kiosk
        // notice.
        assertTrue(dashboard.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertFalse(dashboard.mDrawerLayout!!.isDrawerOpen(GravityCompat.START))
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.getTextOfLatestToast().startsWith("Kiosk mode is on"))
    }

    private fun openSettings(dashboard: Activity): Pair<Activity, SettingsFragment> {
        val list = dashboard.findViewById<ListView>(R.id.left_drawer_list)
        // Item id 5 is the settings entry; first throws if the drawer has no such item.
        val pos = (0 until list.adapter.count).first { list.adapter.getItemId(it) == 5L }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, 5L)
        val screen = AppHost.follow(dashboard) as SettingsActivity
        // The fragment is looked up by the tag "settings", and the cast fails if that tag holds
        // some other fragment.
        return screen to screen.supportFragmentManager.findFragmentByTag("settings") as SettingsFragment
    }

    /** Picks [value] of a list preference as its dialog does: the change listener may refuse it. */
    private fun choose(fragment: SettingsFragment, key: String, value: String): Boolean {
        val pref = fragment.findPreference<ListPreference>(key)!!
        val accepted = pref.callChangeListener(value)
        // The value is assigned only after the listener agrees, which is how the dialog stores a
        // pick.
        if (accepted) pref.value = value
        AppHost.settle(fragment.activity, 1)
        return accepted
    }
}
