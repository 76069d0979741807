package com.ixvoto.nestforms.presentation.ui.cdbfilter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityCdbFilterBinding
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import org.koin.android.ext.android.inject

/**
 * Activity shows and allows to modify CDB data filter.
 *
 * Activity needs no arguments to start.
 */
class CdbFilterActivity: BasicAppCompatActivity(), CdbStatusFilterAdapter.Callback, CdbTablesFilterAdapter.Callback {

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, CdbFilterActivity::class.java)
    }

    private val viewModel: CdbFilterViewModel by inject()
    private val tablesAdapter: CdbTablesFilterAdapter =
        CdbTablesFilterAdapter(this)
    private val statusAdapter: CdbStatusFilterAdapter =
        CdbStatusFilterAdapter(this)

    /**
     * layoutInflater is only usable once the activity is attached, so inflation is deferred until
     * the first access in onCreate.
     */
    private val binding: ActivityCdbFilterBinding by lazy {
        ActivityCdbFilterBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initActivity(
                currClass = CdbFilterActivity::class.java,
                resIdTitle = R.string.cdb_filter_title,
                showMenu = false
        )

        // Adapters are attached before any observer is registered, so the first emitted data and
        // filter have lists to land in.
        initViews()
        viewModel.init()
        initObservers()
    }

    /**
     * Initializes views.
     */
    private fun initViews() {
        initStatusesList()
        initTablesList()
    }

    /**
     * Initializes observers.
     */
    private fun initObservers() {
        // Observing with this activity as owner ties delivery to its lifecycle, so no separate
        // unregistering is needed.
        viewModel.cdbData.observe(this) {
            tablesAdapter.updateItems(it)
        }

        // One filter drives both lists, so status and table rows always show the same current
        // filter.
        viewModel.cdbFilter.observe(this) {
            statusAdapter.updateCdbFilter(it)
            tablesAdapter.updateFilter(it)
        }

        // Reload comes after both observers are registered, so its result reaches the adapters.
        viewModel.reloadData()
    }

    /**
     * Initializes list of tables on the screen.
     */
    private fun initTablesList() {
        binding.listTables.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listTables.adapter = tablesAdapter
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            // Both lists use the same separator drawable instead of the default divider.
            setDrawable(resources.getDrawable(R.drawable.cdb_list_separator))
            binding.listTables.addItemDecoration(this)
        }
    }

    /**
     * Initializes list of statuses on the screen.
     */
    private fun initStatusesList() {
        binding.listStatuses.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listStatuses.adapter = statusAdapter
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.cdb_list_separator))
            binding.listStatuses.addItemDecoration(this)
        }
    }

    /**
     * Called when status filter is modified.
     *
     * @property name status name.
     * @property visible whether status should be accepted or rejected.
     */
    override fun onStatusClick(name: String, visible: Boolean) {
        // Clicks only forward to the view model; the lists change only when the updated filter
        // comes back through the cdbFilter observer.
        viewModel.setStatusFilter(name, visible)
    }

    /**
     * Called when table filter is modified.
     *
     * @property id table id.
     * @property visible whether this table should be accepted or rejected.
     */
    override fun onTableClick(id: Long, visible: Boolean) {
        viewModel.setTableFilter(id, visible)
    }

    /**
     * Called when column filter is modified.
     *
     * @property id column id.
     * @property visible whether this column should be accepted or rejected.
     */
    override fun onColumnClick(id: Long, visible: Boolean) {
        viewModel.setColumnFilter(id, visible)
    }

    /**
     * Called when adding column restriction is requested
     *
     * @property columnRestriction newly created column restriction
     */
    override fun addColumnRestriction(columnRestriction: CdbColumnRestriction) {
        viewModel.addColumnRestriction(columnRestriction)
    }

    /**
     * Called when removing column restriction is requested
     *
     * @property columnRestrictionId column restriction to be removed
     */
    override fun removeColumnRestriction(columnRestrictionId: Long) {
        viewModel.removeColumnRestriction(columnRestrictionId)
    }
}
