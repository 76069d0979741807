/*
 * Hosts the screen where a user fills in one form response, paging through its sections in a
 * ViewFlipper driven by a FormPageController. Startup is split: onCreate wires the views and
 * starts a worker thread that waits for the response and its questions. Once they are ready,
 * buildLayout runs on the main thread and restores the saved page, list position and any activity
 * result that arrived early. Through FormPageController's callbacks the controller updates the
 * title, page buttons and progress bar, and pushes uploads, pictures and GPS captures to
 * FormFillViewModel. View-model events come back through a coroutine flow and two LiveData
 * observers.
 */
package com.ixvoto.nestforms.presentation.ui.formfill

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.appbar.AppBarLayout
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityFormFillBinding
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.FormSection
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection
import com.ixvoto.nestforms.domain.utils.ViewUtils
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.other.modules.DialogFailToUploadResponses
import com.ixvoto.nestforms.other.modules.DialogOpenedFrom
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.other.modules.TextFunctions
import com.ixvoto.nestforms.other.modules.TimeFunctions
import com.ixvoto.nestforms.other.modules.formfill.AudioRecord
import com.ixvoto.nestforms.other.modules.formfill.FormPageController
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormPage
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view.ResponseDetailActivity
import com.ixvoto.nestforms.presentation.ui.formfill.data.FormActions
import com.ixvoto.nestforms.presentation.ui.formfill.data.LocationFormItem
import com.ixvoto.nestforms.presentation.ui.formfill.dialog.DeleteCloneSectionDialog
import com.ixvoto.nestforms.presentation.ui.formfill.model.PictureIntentData
import com.ixvoto.nestforms.presentation.ui.map.dispatch.DispatchMapActivity
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Is the callback target for the page controller, the server upload callbacks, the Google API
 * client and the delete-clone dialog, so most overrides below are invoked by those collaborators
 * rather than by the activity itself.
 */
class FormFillActivity : BasicAppCompatActivity(),
    View.OnClickListener,
    View.OnLongClickListener,
    ICallbackFormPage,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    ServerController.CallbackServer,
    DeleteCloneSectionDialog.Callback {

    /**
     * The response id is read from the KEY_FORM_FILL_EXTRAS bundle and handed to Koin when the
     * view model is first created; a missing bundle or key yields 0L.
     */
    val viewModel: FormFillViewModel by viewModel(parameters = {
        parametersOf(intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getLong(KEY_RESPONSE_ID) ?: 0L)
    })
    val dataController: IDataController by inject()
    /**
     * Set only by loadData on the worker thread; until then it is null, and code that reads it
     * with !! must run after a successful load.
     */
    private var activeResponse: Response? = null

    private var flipper: ViewFlipper? = null
    /**
     * Stays null until loadData succeeds, so click handlers, restore and GPS helpers check it
     * before use; it is internal so other classes in this module can reach it.
     */
    internal var pageController: FormPageController? = null

    private var pageTitle: TextView? = null
    private var deleteSectionButt: ImageButton? = null
    private var deleteSectionSymmetrySpace: View? = null
    private var prevButt: ImageButton? = null
    private var nextButt: ImageButton? = null
    private var titleView: TextView? = null
    /**
     * Database connections passed in by the caller; buildLayout applies them only on a fresh
     * start, never after a state restore.
     */
    private var connections: List<CdbConnection>? = null

    private var prgLoadingData: ProgressBar? = null
    /**
     * The local response id narrowed from the Long extra; it is used in error messages built by
     * buildError.
     */
    private var respID: Int = 0
    private val binding: ActivityFormFillBinding by lazy {
        ActivityFormFillBinding.inflate(layoutInflater)
    }

    /**
     * Reads through to the view model on every access, so it always reflects the current pending
     * GPS items rather than a cached copy.
     */
    val gpsPendingList: Collection<FormItem>
        get() = viewModel.getGpsPendingList()

    /**
     * Requires activeResponse to be non-null. Counts questions across all sections, so a form with
     * no sections, or only empty sections, counts as empty. For example, sections of 0 and 3 items
     * give 3, which is not empty.
     */
    private val isFormEmpty: Boolean
        get() {
            var questionsCount = 0
            for (section: FormSection in activeResponse!!.form.items) {
                questionsCount += section.items.size
            }
            return questionsCount == 0
        }

    /**
     * Filled from the saved state bundle and read by buildLayout, which moves to this page and
     * scrolls to this list position; both default to the first page and top of the list.
     */
    private var currPage: Int = 0
    private var currListPosistion: Int = 0

    /**
     * Created and connected in onCreate and disconnected in onDestroy; it is also handed to
     * SystemFunctions.turnGPSOn.
     */
    private var mGoogleApiClient: GoogleApiClient? = null

    /**
     * Fragments restored by the fragment manager come back without their lambda callbacks, so the
     * upload-failure dialog is re-wired to the view model each time it attaches.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is DialogFailToUploadResponses) {
            fragment.setActionCallback { l, action ->
                viewModel.failedToUploadResponseDialogAction(l, action)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the soft-input mode is set on the window before any
        // content is attached.
        setKeyboardBehavior()

        var themeID = intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getInt(KEY_THEME_ID) ?: 0
        // Stored before super.onCreate is called, so the value is already in place when the base
        // class's onCreate runs.
        forcedThemeID = themeID

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The form id is read as a Long and narrowed to Int, with 0 when the extras bundle is
        // missing.
        val formID = intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getLong(KEY_FORM_ID)?.toInt() ?: 0
        viewModel.downloadMissingFormFiles(formID)
        respID = intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getLong(KEY_RESPONSE_ID)?.toInt() ?: 0
        // The caller stores connections as a serializable array, so it is cast back to
        // Array<CdbConnection> here; any other stored type makes the safe cast yield null.
        connections = (intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getSerializable(KEY_CONNECTIONS) as? Array<CdbConnection>)?.toList()

        // Views must be looked up before prepareData starts, because loadData hands the flipper to
        // FormPageController on the worker thread.
        initUIComponents()
        initGoogleApiClient()
        initActivity(this::class.java, R.string.formTitle, false)

        // Returns at once; loading and layout finish asynchronously, so the page controller does
        // not exist yet when onCreate ends.
        prepareData(formID, respID, savedInstanceState)

        // Whatever the scroll offset, the app bar elevation is reset to 4dp converted to pixels
        // for the current screen density.
        binding.actionBar.root.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
            ViewCompat.setElevation(this@FormFillActivity.binding.actionBar.root, elevation)
        })

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and is restarted on each
            // return to STARTED, so UI actions are never applied to a stopped screen.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actions.collect { actions ->
                    when (actions) {
                        is FormActions.RefreshFormItem -> {
                            // The item is redrawn before the picture-saved hook runs, so that hook
                            // sees the refreshed item.
                            this@FormFillActivity.pageController?.refreshFormItem(actions.formItem)
                            this@FormFillActivity.pageController?.doAfterThePictureIsSaved(actions.formItem)
                        }

                        is FormActions.ResponseItemUpdate -> {
                            this@FormFillActivity.pageController?.responseItemUpdated(
                                actions.responseItem,
                                actions.customDbUpdate
                            )
                        }

                        FormActions.SaveError -> {
                            Toast.makeText(
                                this@FormFillActivity.applicationContext,
                                R.string.error_file_was_not_found,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        is FormActions.ShowNotAbleToUploadDialog -> {
                            val fm = this@FormFillActivity.supportFragmentManager
                            // Prevents stacking a second copy of the upload-failure dialog if the
                            // event is emitted again while one is on screen.
                            if (DialogFailToUploadResponses.isMyDialogNotShown(fm)) {
                                DialogFailToUploadResponses.newInstance(
                                    actions.responseId,
                                    actions.uploadError,
                                    actions.responseName,
                                    DialogOpenedFrom.FormsList
                                ).show(fm, "DialogFailToUploadResponses")
                            }
                        }

                        is FormActions.ShowDetail -> {
                            // The response id comes as a Long and is narrowed to Int for the
                            // detail screen.
                            startActivity(
                                ResponseDetailActivity.getIntent(
                                    this@FormFillActivity.ctx,
                                    actions.responseId.toInt()
                                )
                            )
                        }

                        FormActions.NavigateToFormsList -> {
                            // Returning to the forms list is done simply by finishing this
                            // activity.
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the user's keyboard setting to a soft-input mode: 0 resizes the window, 1 and 2 both
     * pan it, and any other value leaves the window's existing mode untouched.
     */
    private fun setKeyboardBehavior() {
        when (Settings.getInstance(this).keyboardBehavior) {
            0 -> window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            1 -> window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            2 -> window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * Starts the asynchronous load; on success buildLayout is posted to the main looper because
     * views may only be touched on the UI thread. On failure nothing is posted here, since
     * loadData either shows an error or has already scheduled another attempt.
     */
    private fun prepareData(formID: Int, respID: Int, savedInstanceState: Bundle?) {
        Thread {
            val ok = loadData(formID, respID, savedInstanceState)
            if (ok) {
                Handler(ctx.mainLooper).post {
                    buildLayout(savedInstanceState)
                }
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        viewModel.attachView()
        ServerController.addCallbackUpload(this)
    }

    /**
     * Any active audio recording is stopped when the screen leaves the foreground, and upload
     * callbacks are unregistered to pair with their registration in onResume.
     */
    override fun onPause() {
        super.onPause()

        if (AudioRecord.activeRecording != null) {
            AudioRecord.activeRecording.stopRecording(false)
        }

        ServerController.removeCallbackDataUpload(this)
        pageController?.onPause()
    }

    /**
     * Pending view-model work is cleared before the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        viewModel.clearAllPendings()

        super.onBackPressed()
    }

    /**
     * The Google API client created in onCreate is disconnected after the base teardown.
     */
    override fun onDestroy() {
        viewModel.detachView()

        super.onDestroy()
        mGoogleApiClient!!.disconnect()
    }

    /**
     * State is saved only once the page controller exists; before the layout is built there is no
     * page or list position to keep, so the restore side falls back to page 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        pageController?.let {
            outState.putInt(KEY_CURR_PAGE, it.currentPageIndex)
            outState.putInt(KEY_CURR_LIST_POS, it.currentListPosition)

            // The capture target file, form item id and clone number live in static fields of
            // FormPageController; they are written here so they survive recreation of the
            // activity.
            if (FormPageController.intentFile != null) {
                outState.putString(KEY_INTENT_FILE, FormPageController.intentFile.path)
            }
            outState.putLong(KEY_INTENT_FORM_ITEM_ID, FormPageController.intentFormItemID)
            outState.putInt(KEY_INTENT_FORM_ITEM_CLONE, FormPageController.intentFormItemClone)

            // A picture capture that is still in progress is saved as its temp file path, form
            // item id and clone number, so the later result can be matched to the right item.
            val resData = viewModel.getPictureIntentData()
            resData?.also {
                outState.putString(KEY_TMP_INTENT_DATA_FILE, it.tempFile.path)
                outState.putLong(KEY_TMP_INTENT_DATA_FORM_ITEM_ID, it.formItemId)
                outState.putInt(KEY_TMP_INTENT_DATA_FILE_ITEM_CLONE_NUM, it.cloneNum)
            }
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Only restores values; the page controller applies page and list position later, when
     * buildLayout reads currPage and currListPosistion.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        currPage = savedInstanceState.getInt(KEY_CURR_PAGE)
        currListPosistion = savedInstanceState.getInt(KEY_CURR_LIST_POS)

        // Presence of each key is checked first, because onSaveInstanceState writes the intent
        // file and the temp picture data only when they exist.
        if (savedInstanceState.containsKey(KEY_INTENT_FILE)) {
            FormPageController.intentFile =
                File(
                    savedInstanceState.getString(
                        KEY_INTENT_FILE
                    )!!
                )
        }
        if (savedInstanceState.containsKey(KEY_INTENT_FORM_ITEM_ID)) {
            FormPageController.intentFormItemID = savedInstanceState.getLong(KEY_INTENT_FORM_ITEM_ID)
            FormPageController.intentFormItemClone = savedInstanceState.getInt(KEY_INTENT_FORM_ITEM_CLONE)
        }
        // A missing temp file path skips the block, so PictureIntentData is rebuilt only when all
        // three saved values can be used.
        if (savedInstanceState.containsKey(KEY_TMP_INTENT_DATA_FILE)) {
            savedInstanceState.getString(KEY_TMP_INTENT_DATA_FILE)?.also { file ->
                val resFormItemId = savedInstanceState.getLong(KEY_TMP_INTENT_DATA_FORM_ITEM_ID)
                val resCloneNum = savedInstanceState.getInt(KEY_TMP_INTENT_DATA_FILE_ITEM_CLONE_NUM)
                viewModel.setPictureIntentData(
                    PictureIntentData(
                        resFormItemId,
                        File(file),
                        resCloneNum
                    ))
            }
        }
    }

    /**
     * Both page buttons click through to page navigation and long-press into page selection; the
     * previous button starts invisible because the first page is shown first.
     */
    private fun initUIComponents() {
        prgLoadingData = findViewById<View>(R.id.progressLoadingData) as ProgressBar

        flipper = findViewById<View>(R.id.flipper) as ViewFlipper
        pageTitle = findViewById<View>(R.id.pageName) as TextView
        titleView = findViewById<TextView>(R.id.title)

        prevButt = findViewById<View>(R.id.prevButt) as ImageButton
        prevButt!!.visibility = View.INVISIBLE
        prevButt!!.setOnClickListener(this)
        prevButt!!.setOnLongClickListener(this)

        nextButt = findViewById<View>(R.id.nextButt) as ImageButton
        nextButt!!.setOnClickListener(this)
        nextButt!!.setOnLongClickListener(this)

        // Tapping the page name opens the page selection dialog, handled in onClick.
        binding.actionBar.pageName.setOnClickListener(this)

        deleteSectionButt = findViewById<View>(R.id.deleteSectionButt) as ImageButton
        deleteSectionButt!!.setOnClickListener(this)
        deleteSectionSymmetrySpace =
            findViewById<View>(R.id.deleteSectionSymmetrySpace) as View
    }

    /**
     * The client is built with the location API and this activity as both connection and failure
     * listener, then connected right away; turnGPSOn later relies on it.
     */
    private fun initGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        mGoogleApiClient!!.connect()
    }

    /**
     * Runs on the main thread after a successful load. A missing response shows a toast but does
     * not stop the rest, which depends only on the page controller.
     */
    private fun buildLayout(savedInstanceState: Bundle?) {
        if (activeResponse == null) {
            Toast.makeText(ctx, "RESPONSE IS INVALID!!!!", Toast.LENGTH_SHORT).show()
        } else {
            this.responseNameUpdated(this.activeResponse!!.getNameFromFormatString(ctx))
        }

        if (pageController != null) {
            pageController!!.buildLayout()
            // An activity result that came back before the controller existed was parked in the
            // companion fields; it is replayed once and the fields are reset to their -1 and null
            // sentinels so it cannot be applied twice.
            if (pendingRequestCode != -1) {
                pageController!!.onActivityResult(
                    pendingRequestCode,
                    pendingResultCode,
                    pendingIntentData
                )
                pendingIntentData = null
                pendingRequestCode = -1
                pendingResultCode = -1
            }
            // Order matters: the restored page is shown first, connections are applied next, and
            // finally the list is scrolled to the saved position.
            pageController!!.moveToPageIndex(currPage)
            // Connections are applied only on a fresh launch (no saved state), so rotating the
            // screen does not apply them to the response again.
            if (connections != null && connections!!.isNotEmpty() && savedInstanceState == null) {
                pageController!!.selectByConnections(connections!!)
            }
            pageController!!.scrollCurrentList(currListPosistion)
            // The loading spinner is hidden only once the layout has been built successfully.
            prgLoadingData!!.visibility = View.GONE
        } else {
            Toast.makeText(ctx, "FORM BUILDING FAILED", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on a worker thread and returns true only when the page controller has been created. A
     * missing response reports an error through buildError.
     */
    private fun loadData(formID: Int, respID: Int, savedInstanceState: Bundle?): Boolean {
        activeResponse = viewModel.response
        if (activeResponse == null) {
            buildError("Response $respID not found", null)
            return false
        }

        // The form may still be loading; retry until it has questions
        if (isFormEmpty) {
            // Waits half a second and calls prepareData again, which starts a fresh thread; the
            // loop ends only when the form has questions or the response disappears.
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                AnalyticsEvent.logException(e)
            }
            prepareData(formID, respID, savedInstanceState)
            return false
        }

        // Opening a NEW response marks it ACTIVE, assigns it to the logged-in member and saves it
        // once; already active responses are left as they are.
        if (activeResponse!!.status == Response.ResponseStatus.NEW) {
            activeResponse!!.status = Response.ResponseStatus.ACTIVE
            activeResponse!!.ownerID = Settings.getInstance(ctx).loggedMemberID
            dataController.saveResponse(activeResponse!!, false)
        }

        // The controller receives the response and the flipper; this activity is passed for both
        // of the last two arguments.
        pageController = FormPageController(activeResponse!!, flipper!!, this, this)
        // Form items are recalculated before any GPS-pending items are passed to the controller.
        pageController?.recalculateAllFormItems()
        updateProcessingLocations()
        return true
    }

    /**
     * Clicks are ignored until loadData has created the page controller.
     */
    override fun onClick(v: View) {
        if (pageController != null) {
            when (v.id) {
                R.id.prevButt -> pageController?.showPrevPage()
                R.id.nextButt -> pageController?.showNextPage()
                // Deleting a cloned section goes through a confirmation dialog, which calls back
                // into deleteCurrentClonnedSection.
                R.id.deleteSectionButt -> DeleteCloneSectionDialog.show(
                    fragmentManager,
                    this
                )

                R.id.pageName -> pageController?.showPageSelectDialog(ctx, supportFragmentManager)
            }
        }
    }

    /**
     * The picture capture itself is started by the view model, which is also what savePicture
     * later draws on.
     */
    fun dispatchTakePictureIntent(formItem: FormItem) {
        viewModel.callTakePictureIntent(formItem, this)
    }

    override fun deleteCurrentClonnedSection() {
        pageController!!.deleteCurrentClonnedSection()
    }

    /**
     * Request code 100 with RESULT_OK is a picture capture and is saved by the view model. Every
     * other result goes to the page controller, or is parked in the companion fields when it
     * arrives before the controller has been built.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AnalyticsEvent.send(
            "info",
            "success",
            "requestCode: $requestCode, resultCode: $resultCode, intent: $data"
        )
        // For example, requestCode 100 with RESULT_CANCELED takes this branch and is forwarded to
        // the controller instead of being saved.
        if (resultCode != RESULT_OK || requestCode != 100) {

            if (pageController != null) {
                pageController!!.onActivityResult(requestCode, resultCode, data)
            } else {
                // These fields are static, so a result delivered to a recreated activity before
                // its layout is built is kept until buildLayout replays it.
                pendingIntentData = data
                pendingRequestCode = requestCode
                pendingResultCode = resultCode
            }
        } else {//result OK
            when (requestCode) {
                100 -> {
                    viewModel.savePicture()
                }
            }
        }
    }

    /**
     * Called by the page controller whenever the visible page changes, to sync the title and
     * navigation buttons.
     */
    override fun currentPageChanged(
        pageName: String,
        isFirstPage: Boolean,
        isLastPage: Boolean,
        isClonned: Boolean
    ) {
        pageTitle!!.text = pageName
        // INVISIBLE keeps each arrow's space, so the title does not move when the first or last
        // page is shown.
        if (isFirstPage) {
            prevButt!!.visibility = View.INVISIBLE
        } else {
            prevButt!!.visibility = View.VISIBLE
        }
        if (isLastPage) {
            nextButt!!.visibility = View.INVISIBLE
        } else {
            nextButt!!.visibility = View.VISIBLE
        }
        // The delete button and its spacer are shown or collapsed together, only on cloned
        // sections.
        if (isClonned) {
            deleteSectionButt!!.visibility = View.VISIBLE
            deleteSectionSymmetrySpace!!.visibility = View.VISIBLE
        } else {
            deleteSectionButt!!.visibility = View.GONE
            deleteSectionSymmetrySpace!!.visibility = View.GONE
        }
    }

    /**
     * The title is built on the calling thread and only the view assignment is posted to the UI
     * thread, so this may be called from the loader thread.
     */
    override fun responseNameUpdated(responseName: String) {
        val title = createTitle(responseName)
        runOnUiThread {
            titleView?.text = title
        }

    }

    /**
     * Splits on underscores and rebuilds the text with every underscore drawn in grey. Each part
     * is followed by a grey underscore, including the last one, so "Order_42" becomes "Order_42_"
     * with both underscores grey.
     */
    private fun createTitle(responseName: String): SpannableStringBuilder {
        val split: Array<String> = responseName.split("_".toRegex()).toTypedArray()
        val title = SpannableStringBuilder()
        for (str: String in split) {
            title.append(str)

            val textColor = ForegroundColorSpan(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.lineTextGrey
                )
            )
            // The span covers exactly the single underscore just appended, from start to start +
            // 1.
            val start = title.length
            title.append("_")
            title.setSpan(textColor, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return title
    }

    override fun loadingDataStart() {
        prgLoadingData!!.visibility = View.VISIBLE
    }

    override fun loadingDataEnd() {
        prgLoadingData!!.visibility = View.GONE
    }

    /**
     * The empty lambda means nothing extra is done once the GPS request finishes.
     */
    override fun turnGPSOn() {
        SystemFunctions.turnGPSOn(this, mGoogleApiClient) {}
    }

    /**
     * These connection callbacks are required by the interfaces but do nothing here.
     */
    override fun onConnected(bundle: Bundle?) {}

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // Only the first permission result is checked; an empty result array, such as a cancelled
        // request, shows no message.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(ctx, "Permission not granted", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A long press on either arrow opens page selection and consumes the event; any other view
     * returns false so default handling continues.
     */
    override fun onLongClick(v: View): Boolean {
        if (pageController != null) {
            when (v.id) {
                R.id.prevButt, R.id.nextButt -> {
                    pageController!!.showPageSelectDialog(ctx, supportFragmentManager)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Image downloads can end off the main thread, so the page refresh is posted to the main
     * looper.
     */
    override fun downloadFormImagesEnd() {
        Handler(ctx.mainLooper).post {
            pageController?.refreshAllPages()
        }
    }

    /**
     * Hands the view model's pending GPS items to the page controller; it is called after each
     * load and does nothing if the controller is missing.
     */
    fun updateProcessingLocations() {
        pageController?.updateInteractionFormItems(viewModel.getGpsPendingList())
    }

    /**
     * Logs a formatted error to analytics and shows a blocking dialog. It can be called from the
     * loader thread, so the dialog is posted to the main looper.
     */
    override fun buildError(handle: String, e: Exception?) {
        var exception = e

        // A placeholder exception is used when none is given, so the message always has some error
        // text.
        if (exception == null) {
            exception = java.lang.Exception("No exception occured")
        }

        // The form id falls back to -1 when no response was loaded, so the log line still has a
        // number to format.
        val formID = activeResponse?.formID ?: -1
        val message = String.format(
            Locale.ENGLISH,
            "%s - Error Message: %s, FormId:%d, RespLocalID:%d",
            handle,
            exception.message,
            formID,
            respID
        )
        AnalyticsEvent.send("app_error", "formBuild", message)
        val ctx: Context = this.ctx

        // The dialog cannot be cancelled; its only button opens the dashboard and finishes this
        // screen, so the user never stays on a form that failed to build.
        Handler(ctx.mainLooper).post {
            val dialog = AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.formBuildErrorDialogTitle))
                .setMessage(
                    ctx.getString(R.string.formBuildErrorDialogMessage).replace(
                        "{source}",
                        handle
                    )
                )
                .setNeutralButton(ctx.getString(R.string.dialogBackBtn)) { _, _ ->
                    ctx.startActivity(Intent(this, DashboardActivity::class.java))
                    finish()
                }
                .setCancelable(false)

            dialog.create().show()
        }
    }

    /**
     * Upload requests from the page controller are passed straight to the view model, which
     * reports progress back through uploadResponseState.
     */
    override fun uploadAllResponses() {
        viewModel.uploadAllResponses()
    }

    override fun uploadResponseData(
        response: Response,
        formItem: FormItem,
        repeatingAnswer: RepeatingAnswer?
    ) {
        viewModel.uploadResponse(this, response, formItem, repeatingAnswer)
    }

    override fun clearCdbCache() {
        viewModel.clearCdbCache()
    }

    /**
     * Shows or hides the same progress bar used by loadingDataStart and loadingDataEnd.
     */
    fun showLoadingData(isLoading: Boolean) {
        prgLoadingData!!.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showInvalidBarcodeError() {
        Toast.makeText(
            this,
            getString(R.string.barcodeCustomDBMissingErrorMessage),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Registers the LiveData observers: location capture outcomes are routed to dialogs or
     * controller updates, and upload outcomes to a toast or a page refresh.
     */
    override fun registerEvents() {
        viewModel.locationFormItemState.observe(this) { state ->
            when (state) {
                is LocationFormItemState.Idle -> {}
                is LocationFormItemState.ShowBestLocation -> showBestLocationDialog(
                    state.locationFormItem
                )

                is LocationFormItemState.RevertLocation -> revertLocation(state.locationFormItem)
                is LocationFormItemState.UpdateLocation -> updateLocationFormItem(state.locationFormItem)
            }
            // After a location state is handled the LiveData is reset to Idle, so a re-subscribing
            // observer does not replay the same dialog or update.
            if (state is LocationFormItemState.Idle) {
                AnalyticsEvent.logUnusedState(state)
            } else {
                viewModel.locationFormItemState.value = LocationFormItemState.Idle
            }
        }

        // A missing internet connection shows a toast and a completed upload refreshes every page;
        // other states are only logged.
        viewModel.uploadResponseState.observe(this) { state ->
            when (state) {
                is UploadResponseState.NoInternetError -> {
                    Toast.makeText(
                        ctx,
                        ctx.getString(R.string.needInternetConnectionText),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

                is UploadResponseState.Complete -> {
                    pageController?.refreshAllPages()
                }

                else -> {
                    AnalyticsEvent.logUnusedState(state)
                }
            }
        }
    }

    /**
     * Called when a location capture does not meet the required accuracy. The item is first put
     * back to its previous answer, then the user can accept the best fix anyway, scan again or
     * keep the old value.
     */
    fun showBestLocationDialog(locationFormItem: LocationFormItem) {
        if (pageController == null) return
        val formItem = locationFormItem.formItem
        pageController!!.updateLocationFormItemIgnoreAccuracy(
            formItem,
            locationFormItem.oldResponseText
        )
        runOnUiThread {
            val dialog = AlertDialog.Builder(ctx)

            val bestLocation = locationFormItem.location

            // An empty precision option counts as "normal". Only "exact" asks for 20 m; every
            // other value, including "normal", asks for 100 m.
            val precisionOption = formItem.optionsJSON.precision
            var precision = precisionOption
            if (TextUtils.isEmpty(precision)) {
                precision = "normal"
            }
            val requiredAccuracy = if (precision == "exact") 20 else 100
            val message =
                "Best location:\n" +
                        TextFunctions.getLocationInDegreesFormat(bestLocation.latitude) + "\n" +
                        TextFunctions.getLocationInDegreesFormat(bestLocation.longitude) + "\n" +
                        "Accuracy: " + bestLocation.accuracy + " m\n" +
                        "Required accuracy: " + requiredAccuracy + " m\n" +
                        "Provider: " + bestLocation.provider + "\n" +
                        "Time ago: " + Math.round((((TimeFunctions.getTime() - bestLocation.time) / 1000).toFloat())) + " s"

            // The builder's buttons carry no listeners; the setButton calls after create replace
            // them with the final labels and actions.
            dialog.setTitle("${formItem.name} - Capture failed")
                .setMessage(message)
                .setPositiveButton("USE", null)
                .setNegativeButton("CANCEL", null)
                .setNeutralButton("AGAIN", null)

            val alertDialog = dialog.create()


            // USE stores the best location and skips the accuracy check; SCAN AGAIN queues the
            // item for another GPS capture.
            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "USE"
            ) { _, _ -> pageController!!.updateLocationFormItemIgnoreAccuracy(formItem, bestLocation) }
            alertDialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                "SCAN AGAIN"
            ) { _, _ -> recordGPS(formItem) }
            // CANCEL writes the previous answer back, the same value applied before the dialog
            // opened.
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                "CANCEL"
            ) { _, _ -> pageController!!.updateLocationFormItemIgnoreAccuracy(formItem, locationFormItem.oldResponseText) }

            alertDialog.show()
        }
    }

    /**
     * Passes a location that passed its checks to the controller; it is skipped if the controller
     * has not been built.
     */
    fun updateLocationFormItem(locationFormItem: LocationFormItem) {
        if (pageController == null) return
        pageController!!.updateLocationFormItem(locationFormItem)
    }

    /**
     * Puts the item back to the answer it had before the capture started.
     */
    fun revertLocation(formItem: LocationFormItem) {
        if (pageController == null) return
        pageController!!.updateLocationFormItemIgnoreAccuracy(
            formItem.formItem,
            formItem.oldResponseText
        )
    }

    /**
     * The GPS request is made first, then the item is queued in the view model; the view model's
     * result is returned to the caller.
     */
    fun recordGPS(formItem: FormItem): Boolean {
        turnGPSOn()
        return viewModel.addGpsPendingFormItem(formItem)
    }

    /**
     * Only the overflow action is handled here, by opening the options popup; everything else goes
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_more) {
            AnalyticsEvent.send("fill", "click", "formfillOptions")
            showPopupOptions()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * MenuPopupHelper is used in place of popup.show() so that the menu icons can be forced to
     * appear.
     */
    private fun showPopupOptions() {
        val item = findViewById<View>(R.id.action_more)
        val popup = PopupMenu(ctx, item)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.actions_formfill, popup.menu)
        popup.setOnMenuItemClickListener(this.formOptionsMenuListener)
        val menuBuilder = popup.menu as MenuBuilder
        val menuHelper = MenuPopupHelper(this, menuBuilder, item)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
    }

    /**
     * A getter, so each access builds a new listener; only the show-on-map item is handled and
     * every other item returns false.
     */
    private val formOptionsMenuListener: PopupMenu.OnMenuItemClickListener
        get() = PopupMenu.OnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_show_on_map) {
                // The dispatch id is -1 when the key is missing and null when there is no extras
                // bundle; either value is passed on unchanged.
                val dispatchId =
                    intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getLong(KEY_DISPATCH_ID, -1)
                startActivity(DispatchMapActivity.getIntent(this@FormFillActivity, dispatchId))
                return@OnMenuItemClickListener true
            }
            false
        }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_formfill, menu)
        val showOnMap = intent.getBundleExtra(KEY_FORM_FILL_EXTRAS)?.getBoolean(
            KEY_SHOW_O_MAP, false
        ) ?: false
        // Show On Map action is set visible or invisible in action bar. It depends on
        // situation where FormFillActivity was called from.
        menu.getItem(0).isVisible = showOnMap

        // The right margin of title depends on showOnMap: 25dp when the map action is shown, 72dp
        // when it is hidden.
        val params = title.layoutParams as LinearLayout.LayoutParams
        params.setMargins(
            0, 0, ViewUtils.getPxFromDp((if (showOnMap) 25 else 72).toFloat(), this).toInt(), 0
        )
        title.layoutParams = params
        return true
    }

    /**
     * The three methods below are entry points for code holding this activity, and they do nothing
     * or return false until the page controller exists.
     */
    fun moveToSection(sectionId: Long, cloneNumber: Int) {
        pageController?.moveToPage(sectionId, cloneNumber)
    }

    fun fillFormItemValue(formItemId: Long, cloneNumber: Int, value: String) {
        pageController?.updateResponseItemValue(formItemId, cloneNumber, value)
    }

    fun isSectionVisible(sectionId: Long): Boolean {
        return pageController?.isPageVisible(sectionId) ?: false
    }

    /**
     * The public keys name entries in the KEY_FORM_FILL_EXTRAS bundle; the private ones name
     * entries in the saved-instance-state bundle.
     */
    companion object {
        val KEY_FORM_FILL_EXTRAS: String = "KEY_FORM_FILL_EXTRAS"
        val KEY_FORM_ID: String = "FORM_ID"
        val KEY_RESPONSE_ID: String = "RESPONSE_ID"
        val KEY_THEME_ID: String = "BRAND_ID"
        val KEY_CONNECTIONS: String = "KEY_CONNECTIONS"
        val KEY_DISPATCH_ID: String = "DISPATCH_ID"
        val KEY_SHOW_O_MAP: String = "SHOW_ON_MAP"

        private const val KEY_CURR_PAGE = "CURR_PAGE"
        private const val KEY_CURR_LIST_POS = "CURR_LIST_POS"
        private const val KEY_INTENT_FILE = "INTENT_FILE"
        private const val KEY_INTENT_FORM_ITEM_ID = "INTENT_FORM_ITEM_ID"
        private const val KEY_INTENT_FORM_ITEM_CLONE = "INTENT_FORM_ITEM_CLONE"
        private const val KEY_TMP_INTENT_DATA_FILE = "KEY_TMP_INTENT_DATA"
        private const val KEY_TMP_INTENT_DATA_FORM_ITEM_ID = "KEY_TMP_INTENT_DATA_FORM_ITEM_ID"
        private const val KEY_TMP_INTENT_DATA_FILE_ITEM_CLONE_NUM =
            "KEY_TMP_INTENT_DATA_FILE_ITEM_CLONE_NUM"

        /**
         * Static holders for an activity result that arrived before the page controller existed;
         * -1 and null mean nothing is pending. Being static, they outlive the activity instance
         * that received the result.
         */
        private var pendingRequestCode = -1
        private var pendingIntentData: Intent? = null
        private var pendingResultCode = -1


        /**
         * The three public overloads differ only in which optional extras they supply; all build
         * the intent through getInstanceInternal.
         */
        fun getInstance(formId: Long, responseId: Long, context: Context): Intent {
            return getInstanceInternal(formId = formId, responseId = responseId, context = context)
        }

        fun getInstance(
            formId: Long,
            responseId: Long,
            themeId: Int? = null,
            connections: List<CdbConnection>? = null,
            context: Context
        ): Intent {
            return getInstanceInternal(
                formId,
                responseId,
                themeId = themeId,
                connections = connections,
                context = context
            )
        }

        fun getInstance(
            formId: Long,
            responseId: Long,
            dispatchId: Long,
            showOnMap: Boolean,
            themeId: Int? = null,
            context: Context
        ): Intent {
            return getInstanceInternal(
                formId,
                responseId,
                dispatchId = dispatchId,
                showOnMap = showOnMap,
                themeId = themeId,
                context = context
            )
        }

        /**
         * Builds the launch intent with every value inside one nested bundle; optional values are
         * written only when they are not null, so the reader's defaults apply otherwise.
         */
        private fun getInstanceInternal(
            formId: Long,
            responseId: Long,
            dispatchId: Long? = null,
            showOnMap: Boolean? = null,
            themeId: Int? = null,
            connections: List<CdbConnection>? = null,
            context: Context
        ): Intent {
            val intent = Intent(context, FormFillActivity::class.java)
            val extras = Bundle()
            extras.putLong(KEY_FORM_ID, formId)
            extras.putLong(KEY_RESPONSE_ID, responseId)
            if (dispatchId != null) {
                extras.putLong(KEY_DISPATCH_ID, dispatchId)
            }
            if (showOnMap != null) {
                extras.putBoolean(KEY_SHOW_O_MAP, showOnMap)
            }
            if (connections != null) {
                // Stored as a serializable array, which onCreate casts back to
                // Array<CdbConnection>.
                extras.putSerializable(KEY_CONNECTIONS, connections.toTypedArray())
            }
            if (themeId != null) {
                extras.putInt(KEY_THEME_ID, themeId)
            }
            intent.putExtra(KEY_FORM_FILL_EXTRAS, extras)
            // SINGLE_TOP means a new intent is delivered to an instance already at the top of the
            // task instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            // As a side effect, the form is loaded from the database and its language, null if the
            // form or option is missing, is written to the form-fill language preference before
            // the intent is returned.
            val dataController: IDataController = DataController.getInstance(context)
            val form = dataController.loadFormByID(formId.toInt())
            val language = form?.formOptions?.language
            val preferences = CorePreferences(context)
            preferences.formFillLanguage = (language)
            return intent
        }
    }
}
