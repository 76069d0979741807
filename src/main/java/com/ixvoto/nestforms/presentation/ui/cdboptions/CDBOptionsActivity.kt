/*
 * Lists every custom database column with a check mark on the ones whose ids are allowed, and lets
 * the user toggle them by tapping. The allowed id list is loaded from Settings in onCreate,
 * changed in place on each click, and written back to Settings in onPause. The adapter reads that
 * same list while drawing rows, so each toggle calls notifyDataSetChanged to refresh the marks.
 * The presenter is attached on resume and detached on pause.
 */
package com.ixvoto.nestforms.presentation.ui.cdboptions

import android.app.ListActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.koin.android.ext.android.inject
import java.util.Locale

class CDBOptionsActivity : ListActivity(), CDBOptionsContract.View {

    // members
    private var ad: ListAdapter? = null
    /**
     * Shared by the click handler, the adapter and onPause, so all three see the same selection.
     */
    private var allowedColumns: MutableList<Long>? = null
    val presenter by inject<CDBOptionsContract.Presenter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customdb_list_opts)
        val allColumns = DataController.getInstance(this).allCDBColumns
        allowedColumns = Settings.getInstance(this).filteredCDBColumns
        ad = ListAdapter(allColumns)
        listAdapter = ad
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // id comes from the adapter's getItemId, so it is the column id, not the row position; a
        // present id is removed and an absent one added.
        if (allowedColumns!!.contains(id)) {
            allowedColumns!!.remove(id)
        } else {
            allowedColumns!!.add(id)
        }
        ad!!.notifyDataSetChanged()
    }

    override fun onResume() {
        presenter.attachView(this)
        super.onResume()
    }

    override fun onPause() {
        presenter.detachView(true)
        // Saving on pause keeps the selection even if the activity is then destroyed without
        // resuming.
        Settings.getInstance(this).filteredCDBColumns = allowedColumns
        super.onPause()
    }

    /*
     * Column Adapter
     */
    private inner class ListAdapter(private val items: List<CDBColumn>) :
        BaseAdapter() {

        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = getItem(position).id

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused; only a null one is inflated, with attachToRoot false
            // because the ListView adds it itself.
            var view = convertView
            if (view == null) {
                val inflater = LayoutInflater.from(this@CDBOptionsActivity)
                view = inflater.inflate(R.layout.customdb_list_opt_item, parent, false)
            }
            // A column with tableId 3 and name Age shows as "3 - Age"; Locale.ENGLISH keeps the
            // digits ASCII.
            val tv_col = view!!.findViewById<View>(R.id.cdblist_column) as TextView
            tv_col.text = String.format(
                Locale.ENGLISH, "%d - %s", getItem(position).tableId,
                getItem(position).name
            )

            if (allowedColumns!!.contains(getItemId(position))) {
                view.findViewById<View>(R.id.cdblist_column_check).visibility =
                    View.VISIBLE
            } else {
                // INVISIBLE keeps the mark's space, so text stays aligned across rows.
                view.findViewById<View>(R.id.cdblist_column_check).visibility =
                    View.INVISIBLE
            }

            return view
        }

    }
}
