/*
 * Shows a searchable list of CdbGroupData for one form, whose id comes from the intent, and lets
 * the user open a filter screen, a map, or a bottom-sheet card for a long-pressed group.
 * CdbViewModel holds the shared state: onResume asks it to reload the form's data, and
 * registerEvents subscribes to its load progress and group data. initObservers subscribes to the
 * view model's text filter and applies it to the adapter and the search box. The SearchView only
 * writes into the view model's filter, and the observer does the filtering, so every filter change
 * takes the same path. When a load succeeds, the current query is applied again, so new data is
 * shown already filtered.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.utils.UiUtils
import com.ixvoto.nestforms.other.modules.lists.CDBAdapter
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.cdb.viewmodel.CdbViewModel
import com.ixvoto.nestforms.presentation.ui.cdbfilter.CdbFilterActivity
import com.ixvoto.nestforms.presentation.ui.map.cdb.CdbMapActivity
import com.ixvoto.nestforms.presentation.ui.map.cdb.CdbMapBottomSheet
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Screen with a list of CdbGroupData
 */
class CustomDBActivity : BasicAppCompatActivity(), CDBAdapter.Listener, CdbMapBottomSheet.CustomDbMapBottomSheetListener {

    companion object {
        /**
         * Intent extra key for the form id; when the extra is missing, formId stays -1.
         */
        const val EXTRAS_FORM_ID = "form_id"
    }

    /**
     * Adapter of the CDB group list
     */
    private var adapter : CDBAdapter = CDBAdapter(this, this)
    /**
     * Assigned in onCreate and used with !! afterwards, so filtering and header resets depend on
     * onCreate having run.
     */
    private var list: HeaderListView? = null
    /**
     * Holds the toolbar menu from onCreateOptionsMenu until a popup opens, then whatever
     * UiUtils.showPopupMenu returns.
     */
    private var menu: Menu? = null

    //view models/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //region
    private val viewModel : CdbViewModel by inject()
    //endregion

    //Data///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //region

    /**
     * True if at least one group has GPS data.
     */
    var showOnMap : Boolean = false

    /**
     * Used to set the timing of the operation
     */
    var time : Long = 0
    /**
     * Id of the form whose data is loaded
     */
    private var formId : Int = -1
    //endregion

    //Lifecycle///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //region

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_db )
        initActivity(CustomDBActivity::class.java, R.string.title_custom_sb, false)

        //Preparing the list
        initObservers()
        list = findViewById(R.id.customDBList)
        list!!.listView.dividerHeight = 2
        list!!.setAdapter(adapter)

        // Kept as Int here and converted to Long in onResume for the reload call.
        formId = intent.getIntExtra(EXTRAS_FORM_ID, -1)

        val searchView = findViewById<SearchView>(R.id.text_filter)
        // Returning false from both callbacks leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(object: android.widget.SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(filter: String?): Boolean {
                viewModel.setTextFilter(filter)
                return false
            }

            // Each keystroke updates the view model, not the adapter directly; the textFilter
            // observer does the filtering.
            override fun onQueryTextChange(filter: String?): Boolean {
                viewModel.setTextFilter(filter)
                return false
            }
        })
    }


    /**
     * Observing changes in the ViewModel to display the corresponding data on the screen.
     */
    private fun initObservers(){

        viewModel.textFilter.observe(this, Observer {
            updateFilter(it)
        })
    }

    /**
     * Filtering data
     * @param filter String for searching items
     */
    private fun updateFilter(filter: String?){
        adapter.filterVals(filter)

        val searchView = findViewById<SearchView>(R.id.text_filter)
        // setQuery fires onQueryTextChange, which writes the filter back to the view model, so the
        // query is only set when the box shows different text.
        if(searchView.query.toString() != filter){
            findViewById<SearchView>(R.id.text_filter).setQuery(filter, false)
        }

        list!!.resetFirstHeader()
    }

    /**
     * Reloads cdb data of the form
     */
    override fun onResume() {
        // Start of the load timing; the elapsed milliseconds are logged when a Success state
        // arrives.
        time = System.currentTimeMillis()
        // Runs on every resume, so data is fetched again each time the screen returns to the
        // foreground, for example after CdbFilterActivity closes.
        viewModel.reloadData(formId.toLong())
        super.onResume()
    }

    //region reaction on view model update
    /**
     * Initializing data for viewModel, registering observers.
     */
    override fun registerEvents() {
        viewModel.init()

        //subscribe to load progress state
        viewModel.loadProgressState.observe(this, Observer {
            onLoadProgressStateUpdated(it)
        })

        viewModel.cdbData.observe(this, Observer {
            onCdbDataUpdated(it)
        })
    }

    /**
     * Reaction on resources loading progress update
     */
    private fun onLoadProgressStateUpdated(state: GroupDataLoadState){
        // States other than Success and InProgress leave the progress view unchanged.
        if (state is GroupDataLoadState.Success){
            showProgress(false)
            Timber.d("time:" + (System.currentTimeMillis() - time))
            // Applies the search box text to the freshly loaded data, since updateData alone does
            // not re-run the filter.
            adapter.filterVals(findViewById<SearchView>(R.id.text_filter).query.toString())
        }else if (state is GroupDataLoadState.InProgress){
            showProgress(true, title = state.title, message = state.message)
        }
    }

    /**
     * Send the retrieved data to the adapter
     */
    private fun onCdbDataUpdated(cdbDataList: List<CdbGroupData>){
        // toList hands the adapter its own list rather than the emitted one.
        this.adapter.updateData(cdbDataList.toList())

        // Both coordinates must be non-zero, so a group at lat 0.0, lng 12.5 does not count; an
        // empty list gives false.
        showOnMap = cdbDataList.any { it.lat != 0.0 && it.lng != 0.0 }


    }
    //endregion

    /**
     * Progress bar with text display
     */
    private fun showProgress(isVisible: Boolean, title: String? = null, message: String? = null) {
        findViewById<View>(R.id.cdb_load_status).visibility = if (isVisible) View.VISIBLE else View.GONE
        // When hiding, title and message default to null, which clears both texts.
        findViewById<View>(R.id.cdb_load_status).findViewById<TextView>(R.id.progress_title).text = title
        findViewById<View>(R.id.cdb_load_status).findViewById<TextView>(R.id.progress_text).text = message
    }

    /**
     * Shows the popup menu with the filter and map actions
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_more) {
            // The popup is anchored to the toolbar's action_more view and uses optionsMenuListener
            // for clicks.
            menu = UiUtils.showPopupMenu(findViewById(R.id.action_more), R.menu.actions_custom_db, optionsMenuListener, ctx)
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The getter builds a new listener object each time it is read.
     */
    private val optionsMenuListener: PopupMenu.OnMenuItemClickListener
        get() = PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_filter -> {
                    startActivity(CdbFilterActivity.getIntent(this))
                    true
                }

                R.id.action_show_on_map ->{

                    // showOnMap reflects the most recent cdbData emission, so the check matches
                    // the data currently in the list.
                    if(showOnMap) {
                        startActivity(CdbMapActivity.getIntent(this))
                    }else{
                        Toast.makeText(this, "The filtered data has no GPS coordinates",Toast.LENGTH_LONG).show()
                    }
                    true
                }

                else -> false
            }
        }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.toolbar_dashboard, menu)
        return true
    }

    /**
     *  Show card with data
     */
    override fun onLongClick(cdbGroupData: CdbGroupData) {
        // The activity passes itself as the bottom sheet's listener.
        CdbMapBottomSheet.show(cdbGroupData,this,supportFragmentManager)
    }
}
