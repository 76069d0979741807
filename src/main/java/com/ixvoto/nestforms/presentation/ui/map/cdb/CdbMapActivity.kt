/*
 * Shows custom database groups as colored markers on the shared map screen, with a text filter
 * that hides markers and refits the camera. Data arrives through the injected view model's
 * LiveData. cdbData rebuilds all markers, loadProgressState drives the progress overlay, and
 * textFilter runs the filter again over the current markers. Each marker carries its CdbGroupData
 * as its tag, which the filter and the tap handler read back. The view model reloads on every
 * resume, so the markers are rebuilt after returning from the filter screen.
 */
package com.ixvoto.nestforms.presentation.ui.map.cdb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityCustomDbMapBinding
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.utils.UiUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.cdbfilter.CdbFilterActivity
import com.ixvoto.nestforms.presentation.ui.map.MapActivity
import org.koin.android.ext.android.inject
import java.util.Timer

class CdbMapActivity : MapActivity(), CdbMapBottomSheet.CustomDbMapBottomSheetListener {
    val viewModel: CdbMapViewModel by inject()

    private val binding by lazy { ActivityCustomDbMapBinding.inflate(layoutInflater) }

    /**
     * Markers from the last draw; the whole list is replaced when new data arrives, and
     * updateFilter reads it.
     */
    private var markers: List<Marker> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initMap, which looks up the map fragment by id.
        setContentView(binding.root)
        initMapActivity()
        // Assigned before the map is requested, so the client exists when onMapReady starts
        // location updates.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        initMap()
        initFilter()
        initObservers()
    }

    private fun initFilter() {
        binding.textFilter.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            var timer: Timer? = null
            // Both submit and each keystroke push the text to the view model, whose textFilter
            // observer then applies it; returning false leaves the search view's own handling in
            // place.
            override fun onQueryTextSubmit(filter: String?): Boolean {
                viewModel.setTextFilter(filter)
                return false
            }

            override fun onQueryTextChange(filter: String?): Boolean {
                timer?.cancel()
                viewModel.setTextFilter(filter)
                return false
            }

        })
    }

    override fun initMapActivity() {
        initActivity(
            CdbMapActivity::class.java,
            R.string.mapTitleCustomDB, false
        )
    }

    override fun initObservers() {
        viewModel.cdbData.observe(this) { onDataLoaded(it) }
        viewModel.loadProgressState.observe(this) {
            when (it) {
                is GroupDataLoadState.InProgress -> {
                    showProgress(true, it.title + "\n" + it.message)
                }
                is GroupDataLoadState.Success -> {
                    showProgress(false)
                }
                // This state is only logged and leaves the overlay unchanged.
                GroupDataLoadState.NeedReload -> {
                    AnalyticsEvent.logUnusedState(it)
                }
            }
        }
        viewModel.textFilter.observe(this) {
            updateFilter()
        }
    }

    private fun showProgress(isVisible: Boolean, message: String? = null) {
        binding.progressGroup.isVisible = isVisible
        binding.progressMessage.text = message
    }

    private fun onDataLoaded(data: List<CdbGroupData>) {
        // An empty list after a finished load means no group has coordinates; the toast is shown
        // and the markers already on the map stay as they are.
        if (data.isEmpty() && viewModel.loadProgressState.value is GroupDataLoadState.Success) {
            Toast.makeText(
                this,
                "The filtered custom DB has no GPS coordinates",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // With no map yet, the data is not drawn and markers keep their previous value.
        mMap?.let { googleMap ->
            googleMap.clear()
            // Each marker's tag is set to its group, so the filter and marker taps can read it
            // back.
            markers = data.map {
                val latLng = LatLng(it.lat, it.lng)
                googleMap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .title("${it.connections}")
                        .icon(getMarkerIcon(it.status))
                )!!.also { marker ->
                    marker.tag = it
                }
            }.toList()
            updateFilter()
        }
    }

    /**
     * Defaults to the view model's current filter, so a call with no argument reapplies whatever
     * text is stored.
     */
    private fun updateFilter(filter: String? = viewModel.textFilter.value) {
        val hasFilter = filter?.isNotEmpty() == true
        if (hasFilter) {
            binding.textFilter.isVisible = true
            // setQuery fires onQueryTextChange, which would send the same text back to the view
            // model; comparing first stops that cycle.
            if (binding.textFilter.query.toString() != filter) {
                binding.textFilter.setQuery(filter, false)
            }
        }

        var hasMarkers = false
        val latLngBuilder = LatLngBounds.Builder()
        markers.forEach { marker ->
            val group = marker.tag as CdbGroupData
            val visible = isVisible(group, filter)
            marker.isVisible = visible
            if (visible) {
                hasMarkers = true
                latLngBuilder.include(marker.position)
            }
        }

        // When no marker passes the filter, the camera stays where it was.
        if (hasMarkers) {
            mMap?.let { googleMap ->
                supportFragmentManager.findFragmentById(R.id.map)?.let { mapFragment ->
                    mapFragment.view?.post {
                        val bounds = latLngBuilder.build()
                        val width = mapFragment.view!!.measuredWidth
                        val height = mapFragment.view!!.measuredHeight
                        googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(bounds, width, height, 200)
                        )
                        // Caps the zoom at 15: a single visible marker gives zero-size bounds and
                        // a very close zoom, which this pulls back to 15.
                        googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                googleMap.cameraPosition.target,
                                googleMap.cameraPosition.zoom.coerceAtMost(15f)
                            )
                        )
                    }
                }
            }
        }
    }

    private fun isVisible(group: CdbGroupData, filter: String?): Boolean {
        // A null or empty filter shows every group; otherwise a group stays if any column name or
        // non-null value contains the text, ignoring case, so "oak" matches the value "Oakland".
        if (filter.isNullOrEmpty()) {
            return true
        }
        return group.columnsData.any {
            it.name.contains(
                filter,
                true
            ) || it.value?.contains(filter, true) == true
        }
    }


    private fun getMarkerIcon(status: String?): BitmapDescriptor {
        // Status must match exactly, including case; null or any other status, such as "Visit",
        // gets the grey drawable.
        return when (status) {
            "visit" -> BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)
            "revisit" -> BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)
            "approved" -> BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)
            "in progress" -> BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)
            else -> BitmapDescriptorFactory.fromResource(R.drawable.ic_grey_marker)
        }
    }

    override fun onMarkerClick(tag: Any?) {
        // Every marker built in onDataLoaded carries a CdbGroupData tag, so this cast holds for
        // those markers.
        CdbMapBottomSheet.show(tag as CdbGroupData, this, supportFragmentManager)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_dashboard, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_more) {
            val popupMenu =
                UiUtils.showPopupMenu(
                    findViewById(R.id.action_more),
                    R.menu.actions_custom_db_map, getOptionsMenuListener(),
                    ctx
                )
            popupMenu.findItem(R.id.action_show_text_search).apply {
                // The menu entry that reveals the search field appears only while that field is
                // hidden.
                this.isVisible = binding.textFilter.visibility == View.GONE
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getOptionsMenuListener(): PopupMenu.OnMenuItemClickListener {
        return PopupMenu.OnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_filter -> startActivity(CdbFilterActivity.getIntent(this))
                R.id.action_show_text_search -> binding.textFilter.isVisible = true
                else -> return@OnMenuItemClickListener false
            }
            return@OnMenuItemClickListener true
        }
    }

    override fun onResume() {
        // A bottom sheet still held by the fragment manager under this tag gets this activity as
        // its listener again and is then dismissed.
        val cdbMapBottomSheet: CdbMapBottomSheet? =
            supportFragmentManager.findFragmentByTag("CUSTOM_DB_MAP_BOTTOM_SHEET") as CdbMapBottomSheet?
        cdbMapBottomSheet?.listener = this
        cdbMapBottomSheet?.dismiss()
        // Reloads data on every resume; super.onResume then lets MapActivity restart location
        // updates if the map is ready.
        viewModel.reloadData(-1)
        super.onResume()
    }

    companion object {
        @JvmStatic
        fun getIntent(ctx: Context) = Intent(ctx, CdbMapActivity::class.java)
    }
}
