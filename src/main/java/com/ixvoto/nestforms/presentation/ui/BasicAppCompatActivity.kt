/*
 * Base activity that prepares a screen before and around its content: it sets the locale in
 * attachBaseContext, applies the theme in onCreate, and collects view-model events only while the
 * activity is started. A subclass calls initActivity after inflating its layout to wire the
 * toolbar, title and optional left drawer. While resumed, the activity is registered with the
 * application, the member login is checked, and a theme change made elsewhere relaunches the
 * screen. The drawer fields are shared by onOptionsItemSelected, updateMenu, onKeyDown and
 * onBackPressed.
 */
package com.ixvoto.nestforms.presentation.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.app.NestFormsApp
import com.ixvoto.nestforms.data.repository.firebase.FirebaseEvent
import com.ixvoto.nestforms.domain.utils.LocaleUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.other.modules.NestExceptionHandler
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BasicAppCompatActivity : AppCompatActivity() {

    /**
     * Theme applied in onCreate, kept so that onResume can detect a theme change.
     */
    private var currThemeID = 0
    /**
     * A positive value pins the theme and disables the relaunch in onResume; zero or below follows
     * the app's current theme. It must hold its value by the time onCreate runs.
     */
    protected var forcedThemeID = 0
    /**
     * Activity class to relaunch on a theme change; set by initActivity.
     */
    private var currClass: Class<*>? = null
    private lateinit var toolbar: Toolbar
    protected lateinit var title: TextView
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    var mDrawerLayout: DrawerLayout? = null
    /**
     * Decides whether the home button toggles the drawer or acts as back.
     */
    private var isLeftMenuVisible = false
    /**
     * True from onResume to onPause, so onDestroy clears the application's current activity only
     * if onPause did not.
     */
    private var isCurrentActivity = false

    private val corePreferences by inject<CorePreferences>()
    internal val basicAppViewModel: BasicAppViewModel by viewModel()

    var ctx: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ctx = this
        registerEvents()
        // Runs after super.onCreate but before the subclass inflates its views, so the views use
        // this theme.
        setTheme()
        AnalyticsEvent.sendGACustomDimensions(this)
        // Events are collected only while started, matching startCollectingEvents and
        // stopCollectingEvents in onStart and onStop. Only RequestDiagnosticData is handled:
        // confirming the dialog sends diagnostic data for that notification id and sender member
        // id.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                basicAppViewModel.event.collect { appEvent ->
                    when (appEvent) {
                        is FirebaseEvent.RequestDiagnosticData -> {
                            UIBuilder.showSendResponseDialog(
                                this@BasicAppCompatActivity,
                                appEvent.memberName
                            ) {basicAppViewModel.sendDiagnosticData(appEvent.notifId, appEvent.fromMemberId)}
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Subclass hook, called in onCreate before the theme is applied.
     */
    open fun registerEvents() {}

    override fun onStart() {
        super.onStart()
        basicAppViewModel.startCollectingEvents()
    }

    override fun onStop() {
        super.onStop()
        basicAppViewModel.stopCollectingEvents()
    }

    /**
     * Must run after the content view is set, because toolbar and title are found in it. The
     * built-in title is hidden because the custom title view shows the text. Without showMenu, a
     * drawer present in the layout is locked closed.
     */
    protected fun initActivity(currClass: Class<*>, resIdTitle: Int, showMenu: Boolean) {
        this.currClass = currClass
        NestExceptionHandler.register(this, Settings.getInstance(ctx).loggedMemberID)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = toolbar.findViewById(R.id.title)
        title.setText(resIdTitle)
        val actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
            actionbar.setDisplayShowTitleEnabled(false)
        }
        isLeftMenuVisible = showMenu
        mDrawerLayout = findViewById(R.id.drawer_layout)
        if (showMenu) {
            initLeftMenu(resIdTitle)
        } else if (mDrawerLayout != null) {
            mDrawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    override fun onResume() {
        super.onResume()
        val application = application as NestFormsApp
        application.setCurrentActivity(this)
        isCurrentActivity = true
        // May finish the activity and open login; the steps below still run.
        checkMemberLogin()
        Settings.getInstance(this).lastUserActivity = System.currentTimeMillis()
        // Example: the screen was created with theme A and the setting changed to B elsewhere; on
        // return it starts a fresh currClass and finishes, and the new instance applies B in
        // onCreate.
        if (forcedThemeID <= 0 && currThemeID != Utils.getCurrentAppCompatTheme(this)) {
            currThemeID = Utils.getCurrentAppCompatTheme(this)
            val refresh = Intent(this, currClass)
            startActivity(refresh)
            finish()
        }
    }

    /**
     * Other item ids return false so that other handlers can process them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            if (isLeftMenuVisible) {
                if (mDrawerLayout!!.isDrawerOpen(Gravity.LEFT)) mDrawerLayout!!.closeDrawer(Gravity.LEFT) else mDrawerLayout!!.openDrawer(
                    Gravity.LEFT
                )
            } else {
                onBackPressed()
            }
            return true
        }
        return false
    }

    /**
     * Requires initActivity with showMenu true, since the drawer layout and toggle are
     * dereferenced with !!. Kiosk mode locks the drawer and swaps the hamburger for a lock icon;
     * leaving it restores the indicator and syncs it with the drawer state.
     */
    fun updateMenu(isKioskModeActive: Boolean) {
        isLeftMenuVisible = !isKioskModeActive
        if (supportActionBar != null) {
            if (isKioskModeActive) {
                mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                (mDrawerToggle as ActionBarDrawerToggle).setDrawerIndicatorEnabled(false)
                mDrawerToggle!!.setHomeAsUpIndicator(R.drawable.ic_lock_black_24)
            } else {
                mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                (mDrawerToggle as ActionBarDrawerToggle).setDrawerIndicatorEnabled(true)
                (mDrawerToggle as ActionBarDrawerToggle).syncState()
            }
        }
    }

    /**
     * The locale is changed before super so the attached base context carries it.
     */
    override fun attachBaseContext(newBase: Context) {
        refreshLanguage(newBase)
        super.attachBaseContext(newBase)
    }

    /**
     * Only FormFillActivity uses the stored form-fill language; every other activity passes null,
     * which reverts to the system locale when LocaleUtils reports a change is needed.
     */
    private fun refreshLanguage(context: Context) {
        val applyFormFillChanges = this is FormFillActivity
        val language = if (applyFormFillChanges) corePreferences.formFillLanguage else null
        if (LocaleUtils.needLanguageChange(language)) {
            if (language == null) {
                LocaleUtils.changeToSystemLocale(context)
            } else {
                LocaleUtils.changeLocale(context, language)
            }
        }
    }

    /**
     * On a missing login, shows a notice, opens LoginActivity and finishes this screen.
     */
    private fun checkMemberLogin() {
        if (!BasicKoin.tokenDataSource.isMemberLogged()) {
            AnalyticsEvent.send("oAuth", "error", "login check failed - redirect to login")
            Toast.makeText(
                this@BasicAppCompatActivity,
                R.string.memberHasBeenLoggedOutMessage,
                Toast.LENGTH_LONG
            ).show()
            val intent = Intent(this@BasicAppCompatActivity, LoginActivity::class.java)
            this@BasicAppCompatActivity.startActivity(intent)
            this@BasicAppCompatActivity.finish()
        }
    }

    /**
     * A forced theme wins; otherwise the app's current theme is used, and it is recorded for the
     * onResume comparison.
     */
    private fun setTheme() {
        var themeID = forcedThemeID
        if (themeID <= 0) {
            themeID = Utils.getCurrentAppCompatTheme(this)
        }
        currThemeID = themeID
        setTheme(themeID)
    }

    /**
     * The title resource serves as both the open and close description. The navigation click
     * listener applies when the drawer indicator is disabled, as in kiosk mode, and makes the icon
     * act as back.
     */
    private fun initLeftMenu(resIdTitle: Int) {
        mDrawerToggle = object : ActionBarDrawerToggle(
            this,
            mDrawerLayout, toolbar,
            resIdTitle, resIdTitle
        ) {}
        mDrawerLayout!!.addDrawerListener(mDrawerToggle!!)
        mDrawerToggle!!.toolbarNavigationClickListener =
            View.OnClickListener { // navigation (back) arrow acts like the back button
                onBackPressed()
            }
        mDrawerToggle!!.syncState()
        UIBuilder.setUpMenu(mDrawerLayout, this)
    }

    /**
     * Does nothing if there is no drawer or its list has no adapter yet; the adapter is assumed to
     * be UIBuilder.MenuAdapter.
     */
    protected fun updateLeftMenuItems() {
        if (mDrawerLayout != null) {
            val drawerList = mDrawerLayout!!.findViewById<ListView>(R.id.left_drawer_list)
            if (drawerList != null && drawerList.adapter != null) {
                val adapter = drawerList.adapter as UIBuilder.MenuAdapter
                adapter.updateItems()
            }
        }
    }

    /**
     * Cleared before super so the application never keeps a paused activity as current.
     */
    override fun onPause() {
        val application = application as NestFormsApp
        application.clearCurrentActivity()
        isCurrentActivity = false
        super.onPause()
    }

    override fun onDestroy() {
        val application = application as NestFormsApp
        if (isCurrentActivity) {
            application.clearCurrentActivity()
            isCurrentActivity = false
        }
        super.onDestroy()
    }

    /**
     * The menu key opens a closed drawer and consumes the event; with the drawer open or absent,
     * default handling runs.
     */
    override fun onKeyDown(keycode: Int, e: KeyEvent): Boolean {
        if (keycode == KeyEvent.KEYCODE_MENU && mDrawerLayout != null) {
            if (mDrawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            } else {
                mDrawerLayout!!.openDrawer(Gravity.LEFT)
                return true
            }
        }
        return super.onKeyDown(keycode, e)
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout!!.closeDrawer(Gravity.LEFT)
            return
        }
        super.onBackPressed()
    }
}
