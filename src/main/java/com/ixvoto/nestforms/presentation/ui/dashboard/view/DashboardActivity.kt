/*
 * Runs the main screen, which shows forms and responses as two tabs of a pager and connects them
 * to a DashboardViewModel. onCreate reads intent extras first: a forced download, the start tab, a
 * dispatch id, bug report text and a response notification flag. It then builds the pager, tabs
 * and search box and starts collecting the view model's actions. registerEvents observes list
 * content, download state, upload state, text filter and logout state; download success reloads
 * from the database and opens any pending forced form. The companion's actualPage and splashEnded
 * are static, so they outlive any single instance of this activity.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.app.NestFormsApp
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ResponseWithInfo
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import com.ixvoto.nestforms.domain.utils.UiUtils
import com.ixvoto.nestforms.domain.utils.ViewUtils
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.ServerController.UploadStatus
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver
import com.ixvoto.nestforms.infrastructure.settings.toResponseStatusState
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.shouldOpenRequestNotifications
import com.ixvoto.nestforms.other.modules.DialogFailToUploadResponses
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.other.modules.lists.FormPageFragment
import com.ixvoto.nestforms.other.modules.lists.PageListFragmentAdapter
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.bugreport.view.BugReportActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState
import com.ixvoto.nestforms.presentation.ui.dashboard.viewmodel.DashboardViewModel
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity
import com.ixvoto.nestforms.presentation.ui.notifications.RequestNotificationsActivity

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Serves as callback for the list pages and the synchronize dialog, so those can ask for refreshes
 * through the overrides below, each of which forwards to the view model.
 */
class DashboardActivity() : BasicAppCompatActivity(),
    FormPageFragment.Callback,
    SynchronizeDataDialog.Callback {

    /**
     * Page 0 is the forms list and page 1 the responses list, matching the tab titles order in
     * buildContent and the extras read in onCreate.
     */
    private lateinit var mPager: ViewPager

    private lateinit var pageListFragmentAdapter: PageListFragmentAdapter

    private lateinit var tabLayout: TabLayout

    private lateinit var tabLayoutSeparator: View

    private lateinit var statusLayouts: ViewGroup

    /**
     * Set only by user-started refreshes: the refresh-all menu item, startRefreshing and
     * fullRefresh. It is cleared after the first Failed state is handled, so downloads started by
     * the forced-download extra fail without a toast.
     */
    private var showDownloadErrorMessage = false

    /**
     * Read from the intent in onCreate before buildContent, which starts a non-full reload when it
     * is true.
     */
    private var forceDownloadData = false

    private lateinit var uploadStatusLayout: ViewGroup

    private lateinit var searchView: SearchView

    /**
     * Handles the dashboard popup items; returning false tells the popup the item was not handled.
     */
    private val formOptionsMenuListener =
        PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_set_filters -> {
                    AnalyticsEvent.send("forms", "click", "filter")

                    // A false result means no dialog opened; the toast then explains that data is
                    // still loading, and false is also returned as the click result.
                    val showFilterDialog =
                        UIBuilder.showFilterDialog(ctx) {
                            applyFilter()
                        }

                    if (!showFilterDialog) {
                        Toast.makeText(ctx, "Data not yet loaded, please wait.", Toast.LENGTH_SHORT).show()
                    }

                    return@OnMenuItemClickListener showFilterDialog
                }

                R.id.action_text_filter -> {
                    AnalyticsEvent.send("forms", "click", "text_search")

                    // Hiding the box also clears the filter in the view model, so the list is not
                    // left filtered by a query the user can no longer see.
                    if (searchView.visibility == View.GONE) {
                        searchView.visibility = View.VISIBLE
                        searchView.requestFocus()
                    } else {
                        searchView.visibility = View.GONE
                        viewModel.setTextFilter(null)
                    }

                    return@OnMenuItemClickListener true
                }

                R.id.action_refresh_all_data -> {
                    AnalyticsEvent.send("forms", "click", "refreshAllData")
                    // Lets a failed download show its toast once, since this refresh was asked for
                    // by the user.
                    showDownloadErrorMessage = true
                    viewModel.reloadFormsData(true)

                    return@OnMenuItemClickListener true
                }

                else -> {
                    // Any other item id is tried as a response status entry; a non-null state is
                    // saved in the pre-reload hook, so it is written before the caches are cleared
                    // and the reload starts.
                    val state = item.itemId.toResponseStatusState()

                    if (state != null) {
                        applyFilter {
                            settings.responseStatusState = state
                        }

                        return@OnMenuItemClickListener true
                    }

                    return@OnMenuItemClickListener false
                }
            }
        }

    /**
     * The optional hook runs first, then the forms, responses and dispatches caches are emptied,
     * so the cached reload that follows does not start from lists built before the change.
     */
    private fun applyFilter(operationBeforeReload: (() -> Unit)? = null) {
        operationBeforeReload?.invoke()

        dataController.clearCachedFormsList()
        dataController.clearCachedResponsesList()
        dataController.clearCachedDispatchesList()

        viewModel.reloadFormsDataFromDB(useCache = true)
    }

    internal val viewModel: DashboardViewModel by viewModel()

    internal val dataController: IDataController by inject()

    internal val settings: Settings by inject()

    private val notificationResolver: NotificationResolver by inject()

    /**
     * Intent extras are read before setContentView so that actualPage is already set when
     * buildContent selects the starting tab.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        val start = System.currentTimeMillis()
        super.onCreate(savedInstanceState)

        forceDownloadData = intent.getBooleanExtra(FORCE_DOWNLOAD_DATA, false)

        // If both tags are present, the responses tab wins because it is checked first.
        if (intent.getBooleanExtra("RESPONSES_TAG", false)) {
            actualPage = 1
        } else if (intent.getBooleanExtra("FORMS_TAG", false)) {
            actualPage = 0
        }

        // -1 means no dispatch was requested; otherwise the view model reloads dispatches and the
        // result comes back through forceOpenDispatch.
        checkForceDispatch(intent.getLongExtra(DISPATCH_ID, -1))

        setContentView(R.layout.activity_dashboard)

        initActivity(DashboardActivity::class.java, R.string.formsListTitle, true)
        // The splash is shown or hidden before the rest of the content is built on top of the
        // layout.
        doSplash()
        buildContent()

        Timber.i("onCreate finished %d ms", System.currentTimeMillis() - start)

        NestFormsApp.refreshCrashlyticsIdentification(this)

        // A bug report text extra opens the bug report screen pre-filled with that text.
        val forceReport = intent.getStringExtra("force_bug_report_text")
        forceReport?.let {
            forceOpenBugReport(it)
        }

        // The saved state is passed so that a recreated activity does not jump to the responses
        // tab a second time.
        reactOnResponseNotification(savedInstanceState)

        checkNotificationPermission()

        observeActions()
    }

    /**
     * This hook runs for every attached fragment, including ones the fragment manager recreates,
     * so the failed-upload dialog gets its action callback again after recreation.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if (fragment is DialogFailToUploadResponses) {
            fragment.setActionCallback { id, action ->
                viewModel.failedToUploadResponseDialogAction(id, action)
            }
        }
    }

    /**
     * Collection runs only while the activity is at least STARTED; it is cancelled on stop and
     * restarted on start, and each action is a function applied to this activity.
     */
    private fun observeActions() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actions.collect { action ->
                    action.invoke(this@DashboardActivity)
                }
            }
        }
    }

    /**
     * For a response notification on a fresh start, the switch to the responses tab waits until
     * the activity is resumed.
     */
    private fun reactOnResponseNotification(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            val isResponseNotification = intent.extras!!.getBoolean("is_response_notification")
            if (isResponseNotification) {
                if (savedInstanceState == null) {
                    lifecycleScope.launchWhenResumed {
                        moveToPage(1)
                    }
                }
            }
        }
    }

    /**
     * Only on API 33 and higher, and only when the permission is denied and the settings allow it,
     * the request screen is opened.
     */
    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    POST_NOTIFICATION_PERMISSION,
                ) == PackageManager.PERMISSION_DENIED
            ) {
                if (settings.shouldOpenRequestNotifications()) {
                    startActivity(
                        Intent(
                            this,
                            RequestNotificationsActivity::class.java,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Re-read from the intent on each access; -1 means no form was requested.
     */
    private val formsForceOpen: Int
        get() = intent.getIntExtra(FORCE_FORM_ID, -1)

    /**
     * Called after a successful download; the extra is removed so later successful downloads do
     * not open the same form again.
     */
    private fun checkForceOpenForm() {
        if (formsForceOpen != -1) {
            forceOpenForm(formsForceOpen)
            intent.removeExtra(FORCE_FORM_ID)
        }
    }

    /**
     * Driven by the view model's textFilter. The query is written only when the box is empty, so
     * text the user is typing is never overwritten.
     */
    private fun setTextFilter(filter: String?) {
        if (!TextUtils.isEmpty(filter)) {
            searchView.visibility = View.VISIBLE
        }

        // Example: a restored filter "abc" with an empty box shows the box and submits "abc"; the
        // submit sends the filter back to the view model, and the next emission finds a non-empty
        // query and skips this step.
        if (TextUtils.isEmpty(searchView.query) && !TextUtils.isEmpty(filter)) {
            searchView.setQuery(filter, true)
        }

        pageListFragmentAdapter.setTextFilter(filter)
    }

    private fun checkForceDispatch(dispatchId: Long) {
        if (dispatchId != -1L) {
            viewModel.reloadDispatches(dispatchId)
        }
    }

    /**
     * An error result shows its message; on success there is nothing for this screen to do.
     */
    private fun openDispatch(dispatchId: Long) {
        val createDispatchResponse =
            ResponseUtils.createDispatchResponse(dispatchId, this)

        when (createDispatchResponse) {
            is Result.Error -> {
                Toast.makeText(this, createDispatchResponse.error.message, Toast.LENGTH_SHORT).show()
            }

            is Result.Success -> {
                // nothing to do
            }
        }
    }

    /**
     * A missing form opens the invalid form dialog; otherwise the create-response dialog opens for
     * that form.
     */
    private fun forceOpenForm(formId: Int) {
        val form: Form? = dataController.loadFormByID(formId)

        if (form == null) {
            InvalidFormDialog().show(supportFragmentManager, "INVALID_FORM_DIALOG")
        } else {
            UIBuilder.showResponseCreateDialog(this, form)
        }
    }

    private fun forceOpenBugReport(bugReportText: String) {
        startActivity(BugReportActivity.getIntent(this, bugReportText))
    }

    /**
     * Each resume re-attaches the view model, hides an empty search box, re-applies kiosk mode and
     * cancels all of the app's shown notifications.
     */
    override fun onResume() {
        super.onResume()

        viewModel.attachView()

        searchView.clearFocus()

        if (TextUtils.isEmpty(searchView.query)) {
            searchView.visibility = View.GONE
        }

        refreshKioskMode(isKioskModeActive)

        clearNotifications()
    }

    /**
     * splashEnded is static, so the animation plays at most once per process, even if the activity
     * is recreated with the same splash intent.
     */
    private fun doSplash() {
        if (intent.getBooleanExtra("com.ixvoto.nestforms.presentation.ui.splash.splash_tag", false) && !splashEnded) {
            splashEnded = true
            startSplashAnimation()
        } else {
            findViewById<View>(R.id.splash).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_more -> {
                AnalyticsEvent.send("forms", "click", "formOptions")
                showPopupOptions()

                true
            }

            android.R.id.home -> {
                // In kiosk mode on API 23 and higher, the home button only shows how to leave lock
                // task mode.
                if (isKioskModeActive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showLockTaskEscapeMessage()
                    true
                } else {
                    super.onOptionsItemSelected(item)
                }
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showPopupOptions() {
        val v = findViewById<View>(R.id.action_more)
        UiUtils.showPopupMenu(v, R.menu.actions_dashboard, formOptionsMenuListener, ctx)
    }

    /**
     * In kiosk mode no toolbar menu is inflated and the placeholder view is shown instead;
     * refreshKioskMode calls invalidateOptionsMenu so this runs again when the mode changes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val kioskModeActive = isKioskModeActive
        ViewUtils.isVisible(findViewById<View>(R.id.toolbar_menu_placeholder), kioskModeActive)

        if(!kioskModeActive) {
            this.menuInflater.inflate(R.menu.toolbar_dashboard, menu)
        }

        return true
    }

    private fun buildContent() {
        val start = System.currentTimeMillis()
        tabLayoutSeparator = findViewById(R.id.tabs_separator)
        statusLayouts = findViewById(R.id.status_layouts)
        mPager = findViewById(R.id.pager)
        // Keeps pages up to two away alive, which covers both tabs of the pager.
        mPager.offscreenPageLimit = 2
        tabLayout = findViewById(R.id.tabs)
        searchView = findViewById(R.id.text_filter)

        uploadStatusLayout = findViewById(R.id.upload_status_layout)

        val fragmentManager = supportFragmentManager
        val tabTitles = arrayOf(getString(R.string.formsListTitle), getString(R.string.myResponsesListTitle))
        pageListFragmentAdapter = PageListFragmentAdapter(fragmentManager, *tabTitles)

        mPager.adapter = pageListFragmentAdapter
        tabLayout.setupWithViewPager(mPager)
        mPager.setDrawingCacheBackgroundColor(0)

        // The listener is added before the starting tab is selected, so that selection and every
        // later one are written back to actualPage.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                actualPage = tab.position
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabLayout.getTabAt(actualPage)?.select()

        Timber.i("builtContent finished " +  (System.currentTimeMillis() - start) + " ms")

        // On a first-time run code, a fresh sync dialog is shown. If a restored one already
        // exists, the new dialog gets its button shown and the old one is dismissed.
        if (Settings.getInstance(ctx).isFirstTimeRunCode && Settings.getInstance(ctx).runCode != -1) {
            val dialog = SynchronizeDataDialog()
            dialog.setCallback(this)

            if (fragmentManager.findFragmentByTag(DIALOG_SYNCHRONIZE_DATA) != null) {
                val syncDialog = fragmentManager.findFragmentByTag(DIALOG_SYNCHRONIZE_DATA) as SynchronizeDataDialog?
                dialog.setShowButton(true)
                syncDialog?.dismiss()
            }

            dialog.show(fragmentManager, DIALOG_SYNCHRONIZE_DATA)
        }

        if (forceDownloadData)
            viewModel.reloadFormsData(false)

        // Typing is debounced. Each change cancels the pending task and schedules a new one 300 ms
        // later, so typing "a" then "b" quickly sends only "ab". A cancelled Timer cannot schedule
        // again, hence the new Timer each time.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            var timer: Timer = Timer()

            // Submitting cancels any pending delayed filter and applies the query at once; false
            // lets the SearchView run its default submit handling.
            override fun onQueryTextSubmit(query: String?) : Boolean {
                timer.cancel()
                timer = Timer()

                viewModel.setTextFilter(query)

                searchView.clearFocus()
                return false
            }

            override fun onQueryTextChange(query: String?) : Boolean {
                setFilterWithDelay(query)

                return true
            }

            private fun setFilterWithDelay(filter: String?) {
                timer.cancel()
                timer = Timer()

                // TimerTask runs on the timer's own thread, so the view model call is moved to the
                // UI thread.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { viewModel.setTextFilter(filter) }
                    }
                }, 300)
            }
        })
    }

    /**
     * Every observer is tied to this activity's lifecycle through observe(this).
     */
    override fun registerEvents() {
        viewModel.formsData.observe(this) {
            // The four lists are unpacked in this order and handed on to the pager adapter.
            val (formList, staticResponseList, responseList, dispatchList) = it
            fillContent(
                formList,
                staticResponseList,
                responseList,
                dispatchList,
            )
        }

        viewModel.downloadState.observe(this) {
            updateDownloadProgress(it)
        }

        // The value is reset to null before opening, so a LiveData redelivery to a new observer
        // does not open the same dispatch twice.
        viewModel.forceOpenDispatch.observe(this) {
            if (it != null) {
                viewModel.forceOpenDispatch.value = null
                openDispatch(it)
            }
        }

        viewModel.uploadResponseState.observe(this) {
            Timber.d("There is a new upload response state: %s", it)

            updateUploadResponseProgress(it)
        }

        viewModel.textFilter.observe(this) {
            setTextFilter(it)
        }

        viewModel.logoutState.observe(this) {
            onLogoutStateUpdate(it)
        }
    }

    /**
     * Maps each upload state to the upload bar, a toast, or nothing at all for Idle.
     */
    private fun updateUploadResponseProgress(uploadResponseState: UploadResponseState?) {
        if (uploadResponseState == null) {
            return
        }

        when (uploadResponseState) {
            is UploadResponseState.Complete -> {
                // FINISHED ignores the list passed in and reloads the pending responses itself, so
                // an empty list is enough here.
                refreshUploadBar(ArrayList<Response>(), UploadStatus.FINISHED)
            }

            is UploadResponseState.InProgress -> {
                refreshUploadBar(uploadResponseState.responses, UploadStatus.IN_PROGRESS)
            }

            is UploadResponseState.Waiting -> {
                refreshUploadBar(uploadResponseState.responses, UploadStatus.WAITING_INFO)
            }

            is UploadResponseState.NoInternetError -> {
                uploadErrorNoInternet()
            }

            is UploadResponseState.Error -> {
                showUploadError(uploadResponseState)
            }

            UploadResponseState.Idle -> {
                // no UI
            }
        }
    }

    /**
     * A forced logout ends processing here, so the progress panel is left untouched.
     */
    private fun updateDownloadProgress(downloadState: FormsLoadState) {
        when (downloadState) {
            is FormsLoadState.Failed.ForceLogout -> {
                logout(true)

                Toast.makeText(this, R.string.forceLogoutErrorMessage, Toast.LENGTH_LONG).show()
                return
            }

            else -> {
                // nothing to process
            }
        }

        val downloadProgressLayout = findViewById<ConstraintLayout>(R.id.download_status_layout)
        // The panel is shown only while loading and during the success message; failed and other
        // states hide it.
        downloadProgressLayout.visibility = if (downloadState is FormsLoadState.InProgress || downloadState is FormsLoadState.Success)
            View.VISIBLE else View.GONE

        val progressTitle = downloadProgressLayout.findViewById<TextView>(R.id.progress_title)
        val downloadInfo = downloadProgressLayout.findViewById<TextView>(R.id.progress_text)
        val progressBar = downloadProgressLayout.findViewById<ProgressBar>(R.id.progress_bar)
        val progressIcon = downloadProgressLayout.findViewById<ImageView>(R.id.progress_icon)

        if (downloadState is FormsLoadState.InProgress) {
            progressIcon.setImageResource(R.drawable.ic_download)
            downloadInfo.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            when (downloadState) {
                is FormsLoadState.InProgress.Saving -> {
                    // ordinal starts at zero, so one is added. With three saving types, the title
                    // runs from Step 1 to Step 3 of 3.
                    progressTitle.text = "Saving...  Step " + (downloadState.type.ordinal + 1) + " of " + FormsLoadState.SavingType.values().size
                    // Shows, for example, the type name followed by "(3 of 10)".
                    downloadInfo.text = downloadState.type.readableName +
                            " (" + downloadState.progress + " of " + downloadState.progressMax + ")"
                }

                is FormsLoadState.InProgress.Downloading -> {
                    progressTitle.text = "Syncing your account"
                    downloadInfo.text = "waiting for server"
                }

                is FormsLoadState.InProgress.Mapping -> {
                    progressTitle.text = "Mapping"
                    downloadInfo.text = "data processing"
                }

                else -> {
                    // unused states
                    AnalyticsEvent.logUnusedState(downloadState)
                }
            }
        } else {
            // Any state that is not in progress resets refreshing and the empty-list text.
            showLoadingData()
        }

        // After success the lists are reloaded from the database and missing files are fetched;
        // "Sync complete" stays visible for 1000 ms before the panel hides.
        if (downloadState is FormsLoadState.Success) {
            informDataSynchronizeDialog(true)

            viewModel.reloadFormsDataFromDB(false)
            viewModel.downloadMissingFiles()

            progressTitle.text = "Sync complete"
            downloadInfo.visibility = View.GONE
            progressIcon.setImageResource(R.drawable.ic_round_done)
            progressBar.visibility = View.GONE

            // Runs only after a successful download.
            checkForceOpenForm()

            downloadProgressLayout.postDelayed(
                {
                    showLoadingData()
                    downloadProgressLayout.visibility = View.GONE
                },
                1000,
            )
        } else if (downloadState is FormsLoadState.Failed) {
            // A failed download leaves the sync dialog open and shows its update button.
            informDataSynchronizeDialog(false)

            if (showDownloadErrorMessage) {
                when (downloadState) {
                    is FormsLoadState.Failed.ParsingError -> {
                        val message = downloadState.message
                        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
                    }

                    is FormsLoadState.Failed.NoInternetError -> {
                        Toast.makeText(
                            ctx, getString(R.string.needInternetConnectionText), Toast.LENGTH_SHORT,
                        ).show()
                    }

                    else -> {}
                }

                showDownloadErrorMessage = false
            }
        }

        // Reached for every state except forced logout, so the lists' refreshing indicator is
        // always turned off.
        pageListFragmentAdapter.setFormsRefreshing(false)
    }

    /**
     * Pushes the four lists into the pager adapter.
     */
    private fun fillContent(
        formList: List<Form>,
        staticResponseList: List<Response>,
        responseList: List<ResponseWithInfo>,
        dispatchList: List<Dispatch>,
    ) {
        updateLeftMenuItems()
        // The action_more view is absent when the toolbar menu was not inflated, as in kiosk mode,
        // hence the null check.
        if (findViewById<View?>(R.id.action_more) != null) {
            findViewById<View>(R.id.action_more).setOnLongClickListener(null)
        }

        Timber.d("FormsAdapter - fill content EXEC")

        pageListFragmentAdapter.setItems(formList, staticResponseList, responseList, dispatchList)
        mPager.invalidate()
    }

    /**
     * Refresh from the list pages: not a full reload, but failures still show a toast.
     */
    override fun startRefreshing() {
        showDownloadErrorMessage = true
        viewModel.reloadFormsData(false)
    }

    /**
     * Success closes the sync dialog; failure keeps it open with an update button. Nothing happens
     * when no dialog is shown.
     */
    private fun informDataSynchronizeDialog(isSuccessful: Boolean) {
        val dialog = supportFragmentManager.findFragmentByTag(DIALOG_SYNCHRONIZE_DATA) as SynchronizeDataDialog?

        if (isSuccessful) {
            dialog?.dismiss()
        } else {
            dialog?.showUpdateButton(true)
        }
    }

    private fun startSplashAnimation() {
        SplashAsyncTask(
            findViewById(R.id.splash),
        ).execute()
    }

    override fun showLockTaskEscapeMessage() {
        Toast.makeText(this, "Kiosk mode is on. To leave it, touch and hold Back and Overview together.", Toast.LENGTH_LONG).show()
    }

    /**
     * Asked of the view model on each access rather than cached here.
     */
    private val isKioskModeActive: Boolean
        get() = viewModel.isKioskModeActive()

    /**
     * The last mode is kept in the view model, so it survives recreation. The adapter is
     * re-assigned only when the mode changed, making the pager rebuild its pages after
     * showOnlyForms.
     */
    private fun refreshKioskMode(isKioskModeActive: Boolean) {
        val isKioskModeChanged = viewModel.isKioskModeActiveLast != isKioskModeActive
        viewModel.isKioskModeActiveLast = isKioskModeActive

        ViewUtils.isVisible(tabLayout, !isKioskModeActive)
        ViewUtils.isVisible(tabLayoutSeparator, !isKioskModeActive)
        ViewUtils.isVisible(statusLayouts, !isKioskModeActive)

        invalidateOptionsMenu()
        updateMenu(isKioskModeActive)
        pageListFragmentAdapter.showOnlyForms(isKioskModeActive)

        if (isKioskModeChanged) {
            mPager.adapter = pageListFragmentAdapter
        }
    }

    /**
     * Each response counts its files plus one for the response itself, and one more is counted as
     * uploaded when it is FINISHED. Example: one response with 3 files, 2 uploaded, and one
     * finished response with none gives 3 of 5, shown as 60 %.
     */
    private fun refreshUploadBar(responses: List<Response>, status: UploadStatus) {
        var totalFilesCount = 0
        var uploadedFilesCount = 0

        for (r in responses) {
            totalFilesCount += r.filesCount + 1
            uploadedFilesCount += r.uploadedFilesCount

            if (r.status == Response.ResponseStatus.FINISHED) {
                uploadedFilesCount++
            }
        }

        uploadStatusLayout.visibility = View.VISIBLE
        val uploadProgressTitle = uploadStatusLayout.findViewById<TextView>(R.id.progress_title)
        val uploadProgressInfo = uploadStatusLayout.findViewById<TextView>(R.id.progress_text)
        val uploadProgressIcon = uploadStatusLayout.findViewById<ImageView>(R.id.progress_icon)
        val uploadProgressBar = uploadStatusLayout.findViewById<ProgressBar>(R.id.progress_bar)
        val uploadStateProgressBar = uploadStatusLayout.findViewById<ProgressBar>(R.id.upload_progress_state)
        val uploadStateProgressIcon = uploadStatusLayout.findViewById<ImageView>(R.id.icon_upload)

        // Cleared first so that only the waiting state leaves the bar clickable.
        uploadStatusLayout.setOnClickListener(null)

        when (status) {
            UploadStatus.WAITING_INFO -> {
                // An empty waiting list hides the bar, which is how the FINISHED cycle ends when
                // nothing is left.
                if (responses.size == 0) {
                    uploadStatusLayout.visibility = View.GONE

                    return
                }
                uploadProgressTitle.text = "Start upload"
                uploadProgressInfo.visibility = View.VISIBLE
                uploadProgressInfo.text = responses.size.toString() + " responses to upload"

                uploadProgressIcon.setImageResource(R.drawable.ic_upload)

                uploadProgressBar.visibility = View.GONE

                // Tapping the bar starts uploading all responses, passing false to the view model.
                uploadStatusLayout.setOnClickListener { viewModel.uploadAllResponses(false) }

                uploadStateProgressBar.visibility = View.GONE
                uploadStateProgressIcon.visibility = View.VISIBLE
            }

            UploadStatus.IN_PROGRESS -> {
                uploadProgressBar.visibility = View.VISIBLE
                uploadProgressIcon.setImageResource(R.drawable.ic_upload)
                // The total is zero only for an empty list; then the texts and progress bars are
                // left as they were.
                if (totalFilesCount > 0) {
                    uploadProgressTitle.text = "Uploading responses " + ((uploadedFilesCount.toDouble() / totalFilesCount) * 100).toInt() + " %"
                    uploadProgressInfo.visibility = View.INVISIBLE

                    uploadStateProgressBar.visibility = View.VISIBLE
                    uploadStateProgressBar.max = totalFilesCount
                    uploadStateProgressBar.progress = uploadedFilesCount
                    uploadStateProgressIcon.visibility = View.GONE
                }
            }

            // When nothing is left, it shows 100 %, then after 500 ms the success message, and
            // 1500 ms later it reloads the waiting list, which hides the bar if it is empty. If
            // responses remain, the waiting list is shown at once.
            UploadStatus.FINISHED -> {
                if (!ServerController.hasResponsesToUpload(ctx)) {
                    uploadProgressTitle.text = "Uploading responses 100 %"
                    uploadStateProgressBar.progress = 100
                    uploadStateProgressIcon.visibility = View.GONE
                    uploadStatusLayout.postDelayed({
                        uploadProgressBar.visibility = View.GONE
                        uploadProgressTitle.text = getString(R.string.successUploadData)
                        uploadProgressIcon.setImageResource(R.drawable.ic_round_done)
                        uploadProgressInfo.visibility = View.GONE

                        uploadStateProgressBar.visibility = View.GONE

                        uploadStatusLayout.postDelayed({
                            val r = dataController.loadResponsesToUpload()
                            refreshUploadBar(r, UploadStatus.WAITING_INFO)
                        }, 1500)
                    }, 500)
                } else {
                    val r = dataController.loadResponsesToUpload()
                    refreshUploadBar(r, UploadStatus.WAITING_INFO)
                }
            }

            else -> {}
        }
    }

    /**
     * Selecting the tab moves the pager through setupWithViewPager and updates actualPage through
     * the tab listener.
     */
    fun moveToPage(pageNum: Int) {
        tabLayout.getTabAt(pageNum)?.select()
    }

    /**
     * The result comes back through logoutState and is handled in onLogoutStateUpdate.
     */
    override fun logout(forceLogout: Boolean) {
        viewModel.logout(forceLogout)
    }

    /**
     * Null means no logout result is pending. Success opens the login screen and closes this one;
     * an error shows a toast. The state is then cleared so a redelivered value is not handled
     * twice.
     */
    internal fun onLogoutStateUpdate(logoutState: Result<Unit>?) {
        if (logoutState == null) {
            return
        }

        when (logoutState) {
            is Result.Success -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            is Result.Error -> {
                Toast.makeText(this, "Cannot logout for now!", Toast.LENGTH_LONG).show()
            }
        }

        viewModel.clearLogoutState()
    }

    /**
     * The active-form check runs on the IO dispatcher; the empty-list text then tells "no events"
     * apart from "no forms in database".
     */
    private fun showLoadingData() {
        pageListFragmentAdapter.setFormsRefreshing(false)

        lifecycleScope.launch {
            val hasLoggedUserActiveForm =
                withContext(Dispatchers.IO) {
                    dataController.hasLoggedUserActiveForm()
                }

            if (hasLoggedUserActiveForm) {
                pageListFragmentAdapter.setFormItemsText(R.string.noEventsInfoText)
            } else {
                pageListFragmentAdapter.setFormItemsText(R.string.noFormsInDBText)
            }
        }
    }

    /**
     * A Wifi error during auto-upload gives a null message, so no toast is shown.
     */
    private fun showUploadError(uploadResponseError: UploadResponseState.Error) {
        val message =
            when (uploadResponseError) {
                is UploadResponseState.Error.Server -> {
                    uploadResponseError.message
                }
                is UploadResponseState.Error.Wifi -> {
                    if (uploadResponseError.autoUpload) {
                        null
                    } else {
                        ctx.getString(R.string.uploadButtonFileWifiInfo)
                    }
                }
                is UploadResponseState.Error.ServerMsgSerializationFailed -> ctx.getString(R.string.uploadErrorMessage, uploadResponseError.code, uploadResponseError.message)
            }

        message?.let { msg -> Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show() }
    }

    private fun uploadErrorNoInternet() {
        Toast.makeText(
            ctx, ctx.getString(R.string.needInternetConnectionText),
            Toast.LENGTH_SHORT,
        ).show()
    }

    /**
     * Like startRefreshing, but asks for a full reload with true.
     */
    override fun fullRefresh() {
        showDownloadErrorMessage = true
        viewModel.reloadFormsData(true)
    }

    private fun clearNotifications() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    /**
     * Intent extra keys, the sync dialog tag and static state shared across instances of this
     * activity.
     */
    companion object {
        const val DIALOG_SYNCHRONIZE_DATA = "dialog_synchronize_data"

        private var splashEnded = false
        const val FORCE_DOWNLOAD_DATA = "force_download_data"
        const val DISPATCH_ID = "dispatch_id"
        const val FORCE_FORM_ID = "force_form_id"

        /**
         * Static, so a new instance opens on the last selected tab unless onCreate extras override
         * it.
         */
        var actualPage = 0

        /**
         * The runtime permission name checked on API 33 and higher.
         */
        const val POST_NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS"
    }
}
