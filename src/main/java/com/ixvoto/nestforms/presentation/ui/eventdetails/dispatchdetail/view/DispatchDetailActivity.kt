/*
 * Shows one dispatch's details and actions, found by an id carried in the launching intent.
 * onCreate reads the id, onResume asks the view model to load it, and registerEvents observes the
 * resulting DispatchDetailVo so that showDispatch rebuilds the content. showDispatch feeds fields
 * and buttons into a fresh DetailBuilder, then swaps the scroll view's children for its layout.
 * The buttons hand work back to the view model, either to start filling the dispatch or to open a
 * map.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityEventDetailBinding
import com.ixvoto.nestforms.domain.utils.DateTimeUtils
import com.ixvoto.nestforms.domain.utils.LocationUtils
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.DetailBuilder
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.model.DispatchDetailVo
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.viewmodel.DispatchDetailViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import java.util.Date
import java.util.Locale

@OptIn(KoinInternalApi::class)
class DispatchDetailActivity : BasicAppCompatActivity() {

    companion object {

        /**
         * Extra key shared by both getIntent variants and onCreate; both variants put the value as
         * a Long.
         */
        const val KEY_DISPATCH_ID = "com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.dispatch_id"

        @JvmStatic
        fun getIntent(context: Context, dispatchId: Long): Intent {
            val intent = Intent(context, DispatchDetailActivity::class.java)
            intent.putExtra(KEY_DISPATCH_ID, dispatchId)
            return intent
        }
    }

    private val viewModel: DispatchDetailViewModel by lazy {
        getKoinScope().get(DispatchDetailViewModel::class, null, null)
    }

    private val binding by lazy { ActivityEventDetailBinding.inflate(layoutInflater) }

    private var dispatchId: Long = 0

    /**
     * Instance variant taking an Int id; unlike the companion version, it needs an existing
     * activity object to call it.
     */
    fun getIntent(context: Context, dispatchId: Int): Intent {
        val intent = Intent(context, DispatchDetailActivity::class.java)
        // Stored as Long because onCreate reads it with getLongExtra
        intent.putExtra(KEY_DISPATCH_ID, dispatchId.toLong())
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(DispatchDetailActivity::class.java, R.string.responseDetailResponseNameTitle, false)
        // A missing extra yields 0, and that 0 is still passed to loadDispatch on every resume.
        dispatchId = intent.getLongExtra(KEY_DISPATCH_ID, 0)
    }

    override fun onResume() {
        // Runs on each resume, so the dispatch is requested again whenever the screen returns to
        // the foreground.
        viewModel.loadDispatch(dispatchId)
        super.onResume()
    }

    override fun registerEvents() {
        viewModel.dispatchDetail.observe(this) { showDispatch(it) }
    }

    fun showDispatch(dispatchDetail: DispatchDetailVo) {
        // A null dispatch leaves any previously built content in place, because this returns
        // before build is reached.
        val dispatch = dispatchDetail.dispatch ?: return

        title.text = dispatch.name

        // A new builder is made on each call, and build removes the scroll view's existing views,
        // so a repeated emission replaces the content instead of appending to it.
        val builder = DetailBuilder(this)

        // Basic info
        builder.apply {
            addField(getString(R.string.detail_form_type), "Dispatch")
            dispatch.form?.let {
                addField(getString(R.string.responseDetailFormNameTitle), it.name)
            }
            addField(
                getString(R.string.detail_server_modified_last),
                DateTimeUtils.formatToDateTimeDB(
                    Date(dispatch.modified)
                )
            )
            // Normalizes the status text: lowercase, then only the first character is upper-cased,
            // so a value OPEN becomes Open.
            addField(
                getString(R.string.responseDetailStatusTitle),
                dispatch.dispatchStatus.toString()
                    .lowercase(Locale.ENGLISH)
                    .capitalize()
            )

            // The date fields appear only when both dates exist. Times are appended only when both
            // times also exist; otherwise the raw date strings are shown.
            if (dispatch.dateFrom != null && dispatch.dateTo != null) {
                val dateFrom: String
                val dateTo: String
                if (dispatch.timeFrom != null && dispatch.timeTo != null) {
                    dateFrom = "${dispatch.dateFrom} ${DateTimeUtils.transformFullTimeToTime(dispatch.timeFrom)}"
                    dateTo = "${dispatch.dateTo} ${DateTimeUtils.transformFullTimeToTime(dispatch.timeTo)}"
                } else {
                    dateFrom = dispatch.dateFrom
                    dateTo = dispatch.dateTo
                }
                addField(getString(R.string.detail_date_from), dateFrom)
                addField(getString(R.string.detail_date_to), dateTo)
            }

            dispatch.latLng?.let { latLng ->
                addField(getString(R.string.detail_map), LocationUtils.convertLatLntToDegrees(latLng))
            }

            dispatchDetail.memberLabel?.let { memberLabel ->
                addField(getString(R.string.responseDetailSharedByTitle), memberLabel)
            }

            // Chooses the first button's label: continueTask if a response already exists for this
            // dispatchId, otherwise beginTask. The click action is the same in both cases.
            val isDispatchResponseCreated = ResponseUtils.isDispatchResponseCreated(dispatchId, context)

            addButton(
                getString(if (isDispatchResponseCreated) R.string.continueTask else R.string.beginTask),
                { viewModel.startDispatchFill(this@DispatchDetailActivity, dispatch) }
            )

            // This button checks mapLat and mapLng, not the latLng used for the map field, so the
            // field and the button can each appear without the other.
            if (dispatch.mapLat != null && dispatch.mapLng != null) {
                addButton(
                    getString(R.string.show_on_map_button),
                    { viewModel.startMap(this@DispatchDetailActivity, dispatch.id) }
                )
            }
        }

        // Replaces everything in the scroll view with the builder's layout.
        builder.build(binding.scrollView)
    }
}
