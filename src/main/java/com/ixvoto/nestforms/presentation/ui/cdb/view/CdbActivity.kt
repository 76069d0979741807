/*
 * Shows the grouped records as a list with sticky table titles, narrowed by a search box, and
 * opens response creation or a map sheet from a row. registerEvents subscribes to the view model's
 * load state and data, and onResume asks it to reload for the form id. The data observer, the
 * success state and the text filter observer all end in updateCdbData, which hands the latest
 * filter and data to the adapter. The search box and the view model's text filter feed each other.
 * The options popup leads to the filter and map screens.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityCustomDbBinding
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import com.ixvoto.nestforms.domain.utils.UiUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.cdb.adapter.CdbAdapter
import com.ixvoto.nestforms.presentation.ui.cdb.model.CdbGroupVo
import com.ixvoto.nestforms.presentation.ui.cdb.viewmodel.CdbViewModel
import com.ixvoto.nestforms.presentation.ui.cdbfilter.CdbFilterActivity
import com.ixvoto.nestforms.presentation.ui.map.cdb.CdbMapActivity
import com.ixvoto.nestforms.presentation.ui.map.cdb.CdbMapBottomSheet
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState

import org.koin.android.ext.android.inject

import timber.log.Timber

class CdbActivity : BasicAppCompatActivity(), CdbMapBottomSheet.CustomDbMapBottomSheetListener, CdbAdapter.Callback {

    private var list: RecyclerView? = null
    private var menu: Menu? = null
    /**
     * Recomputed on each data update and checked before opening the map screen.
     */
    var showOnMap = false

    private val viewModel: CdbViewModel by inject()
    private var adapter = CdbAdapter(this)
    /**
     * Stays -1 unless the intent carries the form id extra; onResume passes it to reloadData as a
     * Long.
     */
    private var formId: Int = -1
    /**
     * Set at each resume, and used only to log how long loading took when it succeeds.
     */
    var time = 0L

    private val binding: ActivityCustomDbBinding by lazy {
        ActivityCustomDbBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(CdbActivity::class.java, R.string.title_custom_sb, false)

        // LiveData delivers only once the activity is started, so the list set up below exists
        // before updateFilter runs.
        initObservers()

        list = findViewById<RecyclerView?>(R.id.list)?.apply {
            adapter = this@CdbActivity.adapter
        }
        list?.apply {
            // The layout manager gets the same adapter so it can tell which rows are headers;
            // header elevation is set before it is attached.
            val layoutManager = StickyLayoutManager(this@CdbActivity, this@CdbActivity.adapter)
            layoutManager.elevateHeaders(4)
            layoutManager.elevateHeaders(true)
            this.layoutManager = layoutManager
        }
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        list?.addItemDecoration(decoration)
        // Falls back to -1 when the extra is missing.
        formId = intent.getIntExtra(EXTRAS_FORM_ID, -1)

        binding.textFilter.setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    // Both submit and every keystroke go to the view model; returning false keeps
                    // the SearchView's default handling.
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        viewModel.setTextFilter(query)
                        return false
                    }

                    override fun onQueryTextChange(filter: String?): Boolean {
                        viewModel.setTextFilter(filter)
                        return false
                    }
                }
        )
    }

    private fun initObservers() {
        viewModel.textFilter.observe(this) {
            updateFilter(it)
        }
    }

    private fun updateFilter(textFilter: String?) {
        // setQuery would fire onQueryTextChange and set the filter again, so it is skipped when
        // the box already shows this text, which stops the echo loop.
        if (binding.textFilter.query.toString() != textFilter) {
            binding.textFilter.setQuery(textFilter, false)
        }
        updateCdbData()
    }

    private fun updateCdbData() {
        // Reads both values from the view model instead of taking parameters, so a filter change
        // or a data change always submits the latest of each; missing data becomes an empty list.
        val textFilterString = viewModel.textFilter.value
        adapter.submitListWithFilter(textFilterString, viewModel.cdbData.value ?: listOf())
    }

    override fun onResume() {
        time = System.currentTimeMillis()
        // Reloads on every resume, including after returning from the filter screen, and starts
        // the timer first.
        viewModel.reloadData(formId.toLong())
        super.onResume()
    }

    override fun registerEvents() {
        // init runs before the observers subscribe.
        viewModel.init()
        viewModel.loadProgressState.observe(this) {
            onLoadProgressStateUpdated(it)
        }
        viewModel.cdbData.observe(this) {
            onCdbDataUpdated(it)
        }
    }

    private fun onLoadProgressStateUpdated(state: GroupDataLoadState) {
        when (state) {
            is GroupDataLoadState.Success -> {
                showProgress(false)

                // This local shadows the field and holds the milliseconds elapsed since onResume.
                val time = System.currentTimeMillis() - time
                Timber.d("time:$time")
                updateCdbData()
            }

            is GroupDataLoadState.InProgress -> {
                showProgress(true, state.title, state.message)
            }

            GroupDataLoadState.NeedReload -> {
                // NeedReload is not handled here beyond logging it.
                AnalyticsEvent.logUnusedState(state)
            }
        }
    }

    private fun onCdbDataUpdated(data: List<CdbGroupData>) {
        updateCdbData()
        // Uses the data list handed to the observer, not the text-filtered rows. A group counts
        // only when both lat and lng are non-zero, so lat 0 with lng 5 does not count.
        showOnMap = data.firstOrNull {
            (it.lat != 0.toDouble()) && (it.lng != 0.toDouble())
        } != null
    }

    /**
     * Hiding passes no texts, so the defaults clear the title and message.
     */
    private fun showProgress(isVisible: Boolean, title: String? = null, message: String? = null) {
        binding.actionBar.cdbLoadStatus.root.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.actionBar.cdbLoadStatus.progressTitle.text = title
        binding.actionBar.cdbLoadStatus.progressText.text = message
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_more) {
            val v = findViewById<View>(R.id.action_more)
            // The popup is anchored at the toolbar's more item, and the menu it returns replaces
            // the stored one.
            menu = UiUtils.showPopupMenu(v, R.menu.actions_custom_db, getOptionsMenuListener(), ctx)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getOptionsMenuListener(): PopupMenu.OnMenuItemClickListener {
        return PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_filter -> {
                    val intent = CdbFilterActivity.getIntent(this)
                    startActivity(intent)
                    return@OnMenuItemClickListener true
                }

                R.id.action_show_on_map -> {
                    // The map screen opens only when some group has coordinates; otherwise a toast
                    // explains why nothing happened.
                    if (showOnMap) {
                        val intent = CdbMapActivity.getIntent(this)
                        startActivity(intent)
                    } else {
                        Toast.makeText(this, "The filtered data has no GPS coordinates", Toast.LENGTH_LONG).show()
                    }
                    return@OnMenuItemClickListener true
                }

                else -> false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        // Only the toolbar menu is inflated here; the filter and map actions come from the popup.
        menuInflater.inflate(R.menu.toolbar_dashboard, menu)
        return true
    }

    override fun onCdbGroupClick(item: CdbGroupVo) {
        val group = item.group
        // With several connected forms, a single-choice dialog lets the user pick one. Picking
        // opens the create dialog for that form and closes the chooser. Otherwise the first form
        // is used directly.
        if (group.connForms.size > 1) {
            val builder = AlertDialog.Builder(this)
            // Names are filled in connForms order, so the chosen index maps straight back into
            // connForms.
            val arr = arrayOfNulls<CharSequence>(group.connForms.size)
            for (i in arr.indices) {
                arr[i] = group.connForms[i].name
            }
            builder
                    .setSingleChoiceItems(arr, -1) { dialog, which ->
                        ResponseUtils.showResponseCreateDialog(
                                group.connForms[which].id.toInt(), group.connections, this
                        )
                        dialog.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
            builder.show()
        } else {
            ResponseUtils.showResponseCreateDialog(
                    group.connForms[0].id.toInt(), group.connections, this
            )
        }
    }

    override fun onCdbGroupLongClick(item: CdbGroupVo): Boolean {
        val group = item.group
        // Returning true consumes the long press so it does not also count as a click.
        CdbMapBottomSheet.show(group, this, supportFragmentManager)
        return true
    }

    companion object {
        /**
         * Intent extra key read in onCreate for the form id.
         */
        const val EXTRAS_FORM_ID = "form_id"
    }
}
