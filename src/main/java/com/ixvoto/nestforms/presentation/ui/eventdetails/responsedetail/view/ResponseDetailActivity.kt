/*
 * Shows the details and actions for one saved response, using ResponseDetailViewModel as its only
 * source of data. onCreate reads the response id from the launching intent, and onResume asks the
 * view model to load that response. Each new responseDetail value rebuilds the whole detail
 * screen. Buttons call into the view model, which answers by setting state or pickLayoutEvent. The
 * observers open the matching dialog and then set the LiveData back to null, and every export path
 * ends in SendResponseFile.execute().
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityEventDetailBinding
import com.ixvoto.nestforms.domain.model.CopyResponse
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.forms.PDFLayoutsResponse
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.other.modules.TimeFunctions
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.DetailBuilder
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model.ResponseDetailState
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel.ExportFileType
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel.SendResponseFile
import com.ixvoto.nestforms.presentation.ui.responsefilesdetail.ResponseFilesDetailActivity
import kotlin.collections.emptyList
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.jvm.JvmStatic

class ResponseDetailActivity : BasicAppCompatActivity() {

    // region ==================== PROPERTIES ====================

    val binding: ActivityEventDetailBinding by lazy {
        ActivityEventDetailBinding.inflate(layoutInflater)
    }

    /**
     * Provided by Koin and tied to this activity's lifecycle, so it survives configuration changes
     * while the activity's views are recreated.
     */
    val viewModel: ResponseDetailViewModel by viewModel()

    /**
     * Stays 0 until onCreate reads the intent extra. It is used both to load the response and to
     * open the files detail screen.
     */
    private var responseID = 0

    // endregion

    // region ==================== INITIALIZER ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Init view
        initActivity(
            ResponseDetailActivity::class.java,
            R.string.responseDetailResponseNameTitle,
            false,
        )

        // An intent without the extra yields 0, and that value is what later reaches loadResponse.
        responseID = intent.getIntExtra(KEY_RESPONSE_ID, 0)
    }

    /**
     * The response is reloaded every time the screen becomes visible, so changes made in another
     * screen, such as after opening or cloning the response, appear on return.
     */
    override fun onResume() {
        viewModel.loadResponse(responseID)
        super.onResume()
    }



    // endregion

    // region ==================== PROTECTED METHODS ====================

    override fun registerEvents() {
        // Response detail
        viewModel.responseDetail.observe(this) { responseDetail ->
            showResponse(responseDetail.response, responseDetail.memberLabel)
        }

        // State listener
        viewModel.state.observe(this) { state ->
            val response = viewModel.responseDetail.value?.response
            // The response is read from the latest responseDetail value, and the handled states
            // use it with !!. Those states must only be raised after a response has loaded. Each
            // handled branch sets state back to null, so a re-attached observer does not replay
            // the dialog.
            when (state) {
                is ResponseDetailState.ShowCreateResponseDialog -> {
                    showCreateResponseDialog(response!!)
                    viewModel.state.value = null
                }
                is ResponseDetailState.ShowNoResponseError -> {
                    showNoResponseError()
                    viewModel.state.value = null
                }
                is ResponseDetailState.ShowDeleteDialog -> {
                    showDeleteDialog(response!!)
                    viewModel.state.value = null
                }
                is ResponseDetailState.ShowSendResponseByEmailDialog -> {
                    showSendResponseByEmailDialog(response!!)
                    viewModel.state.value = null
                }
                else -> {}
            }
        }

        // Pick layout event
        viewModel.pickLayoutEvent.observe(this) { customLayouts ->
            if (customLayouts != null) {
                // LiveData hands its last value to a newly attached observer, for example after
                // rotation. Clearing the event right after showing the dialog stops the layout
                // picker from opening again.
                showCustomLayoutPickDialog(customLayouts)
                viewModel.pickLayoutEvent.value = null
            }
        }
    }

    /**
     * Lists the names of the layouts returned by the view model. When Next is pressed, the
     * response is sent as a PDF using the layoutId of the checked entry.
     */
    private fun showCustomLayoutPickDialog(customLayouts: PDFLayoutsResponse) {
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setTitle(getString(R.string.choosePdfLayout))

            // Layout names for the single choice list
            val layoutNames: List<String> = customLayouts.result.map { it.name }

            // Row 0 is preselected, so with a non-empty result checkedItemPosition already points
            // at a real layout if the user taps Next without choosing.
            setSingleChoiceItems(layoutNames.toTypedArray(), 0, null)
            setPositiveButton(getString(R.string.buttNextText)) { dialog, which ->
                val alertDialog: AlertDialog = dialog as AlertDialog
                val selectedLayoutPosition: Int = alertDialog.listView.checkedItemPosition

                // Request
                val selectedLayout = customLayouts.result[selectedLayoutPosition]
                // The response is taken from the view model when Next is clicked, not when the
                // dialog was built, so it reflects the latest loaded value.
                SendResponseFile(
                    this@ResponseDetailActivity,
                    "",
                    ExportFileType.PDF,
                    viewModel.responseDetail.value?.response!!,
                    viewModel,
                    selectedLayout.layoutId
                ).execute()
            }
            create()
        }.show()
    }

    // endregion
    private fun showResponse(response: Response, memberLabel: String) {
        title.text = response.getNameFromFormatString(this)
        // Init details
        val detailBuilder = DetailBuilder(this)

        detailBuilder.addField(getString(R.string.responseDetailFormNameTitle), response.form.name)
        detailBuilder.addField(getString(R.string.responseDetailResponseNameTitle), response.getNameFromFormatString(this))
        // The created value goes through getDatetimeString before getTimeAgo, while modified on
        // the next line is passed to getTimeAgo directly. The two fields do not share one input
        // form.
        detailBuilder.addField(getString(R.string.responseDetailCreatedTitle), TimeFunctions.getTimeAgo(TimeFunctions.getDatetimeString(response.created), this, true))
        detailBuilder.addField(getString(R.string.responseDetailLastModifiedTitle), TimeFunctions.getTimeAgo(response.modified, this))
        // With no files, a plain "0" row is shown. Otherwise addFilesCountField renders the
        // per-type counts from filesCounts.
        if (response.filesCount == 0)
            detailBuilder.addField(getString(R.string.responseDetailFileCountTitle), "0")
        else
            detailBuilder.addFilesCountField(response.filesCounts)

        detailBuilder.addField(getString(R.string.responseDetailStatusTitle), Response.getStatusReadableString(response.status, this))
        detailBuilder.addField(getString(R.string.responseDetailSharedByTitle), memberLabel)

        // Get response brand name
        if (response.form.brandID > 0) {
            val brandName = DataController.getInstance(this).loadBrandByID(response.form.brandID).name
            detailBuilder.addField(getString(R.string.responseDetailBrandingTitle), brandName)
        }

        // Define buttons
        detailBuilder.addButton(
            getString(R.string.responseDetailDeleteBtn),
            { viewModel.deleteResponse() },
            R.drawable.icon32_delete_black60,
        )

        detailBuilder.addButton(getString(R.string.responseDetailOpenBtn)) { viewModel.openResponse(this) }
        detailBuilder.addButton(
            getString(R.string.responseDetailSendByEmailBtn),
            { viewModel.sendByEmail() },
            R.drawable.icon32_send_mail_black60,
        )
        detailBuilder.addButton(
            getString(R.string.responseDetailCloneBtn),
            { viewModel.cloneResponse() },
            R.drawable.icon32_duplicate_black60,
        )

        // Add file detail button
        if (response.filesCount > 0) {
            // Shown only when the response has files. It passes the intent's responseID, not
            // response.id.
            detailBuilder.addButton(getString(R.string.responseDetailFilesDetailBtn)) {
                startActivity(ResponseFilesDetailActivity.getIntent(this, responseID))
            }
        }

        // Build detail
        detailBuilder.build(binding.scrollView)
    }

    // region ==================== PRIVATE METHODS ====================

    private fun showCreateResponseDialog(response: Response) {
        // Cloning reuses the create dialog for the same form. CopyResponse carries the source
        // response id so the new response starts as a copy, and an empty list is passed as the
        // last argument.
        UIBuilder.showCreateDialog(
            this,
            response.form,
            false,
            CopyResponse(sourceResponseId = response.id),
            emptyList()
        )
    }

    private fun showNoResponseError() {
        UIBuilder.showNoFormError(this)
    }

    /**
     * On success the user sees a toast and the screen closes through onBackPressed. On failure
     * only a toast is shown and the screen stays open.
     */
    private fun showDeleteDialog(response: Response) {
        UIBuilder.showDeleteResponseDialog(this, response, object : DeleteCallback {
            override fun onDelete(success: Boolean) {
                if (success) {
                    Toast.makeText(this@ResponseDetailActivity, getString(R.string.eventDeleted), Toast.LENGTH_SHORT).show()
                    onBackPressed()
                } else {
                    Toast.makeText(this@ResponseDetailActivity, getString(R.string.deleteFailedMessage), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun showSendResponseByEmailDialog(response: Response) {
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setTitle(getString(R.string.chooseFileTypeTitle))

            // File types for the single choice list
            val fileTypeArray = arrayOf("PDF", "Word")

            // The position maps to the type below. For example, checking "Word" gives position 1,
            // which means WORD; any position other than 1 leaves the default PDF.
            setSingleChoiceItems(fileTypeArray, 0, null)
            setPositiveButton(getString(R.string.buttNextText)) { dialog, which ->
                val alertDialog: AlertDialog = dialog as AlertDialog
                val selectedItemPosition: Int = alertDialog.listView.checkedItemPosition

                var type = ExportFileType.PDF

                if (selectedItemPosition == 0) type = ExportFileType.PDF
                if (selectedItemPosition == 1) type = ExportFileType.WORD

                // No custom layout id is given here. Only the layout picker path supplies one.
                SendResponseFile(
                    this@ResponseDetailActivity,
                    "",
                    type,
                    response,
                    viewModel,
                    null,
                ).execute()
            }
            create()
        }.show()
    }

    // endregion

    // region ==================== COMPANION OBJECT ====================

    companion object {

        /**
         * getIntent writes this key and onCreate reads it, so both must use this same constant.
         */
        const val KEY_RESPONSE_ID = "com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.response_id"

        @JvmStatic
        fun getIntent(context: Context, responseID: Int): Intent {
            return Intent(context, ResponseDetailActivity::class.java).apply {
                putExtra(KEY_RESPONSE_ID, responseID)
            }
        }
    }

    /**
     * Implemented inline in showDeleteDialog. UIBuilder.showDeleteResponseDialog reports through
     * it whether the delete succeeded.
     */
    interface DeleteCallback {
        fun onDelete(success: Boolean)
    }

    // endregion
}
