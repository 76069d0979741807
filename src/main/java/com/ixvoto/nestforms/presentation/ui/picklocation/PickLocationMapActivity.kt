/*
 * Runs a map screen for choosing a single point. onCreate sets up the view and search box, and
 * onMapReady draws the KML files named in the intent, places any given start point and starts
 * listening for taps. Map taps, taps on KML point markers and chosen search results all go through
 * placeMarker, which keeps at most one picked marker. A search runs the geocoder off the main
 * thread and lists its matches. The done action passes the point and zoom to the view model, whose
 * camera update places the map on a later start without a given point.
 */
package com.ixvoto.nestforms.presentation.ui.picklocation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.SearchView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityCheckingMapBinding
import com.ixvoto.nestforms.domain.utils.StorageUtils
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.model.DownloadFileType
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.map.MapActivity
import com.ixvoto.nestforms.presentation.ui.picklocation.data.Coords
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * Lets the user pick a point by tapping the map, a KML point of the form or a searched address.
 * Done returns the point as float extras LAT and LNG.
 */
class PickLocationMapActivity : MapActivity() {

    private val viewModel: PickLocationMapViewModel by viewModel()

    /**
     * Lazy, so the layout is inflated on its first use in onCreate.
     */
    private val binding by lazy { ActivityCheckingMapBinding.inflate(layoutInflater) }

    /**
     * Null until a point is picked; the done action checks it.
     */
    private var pickedMarker: Marker? = null
    /**
     * Latest geocoder results; a tapped list row is looked up here by its position.
     */
    private var addresses: List<Address> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initMapActivity()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        initMap()
        initSearch()
    }

    override fun initMapActivity() {
        initActivity(PickLocationMapActivity::class.java, R.string.pickLocationTitle, false)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // Each id maps to a KML file in the form files directory. A missing file is skipped and a
        // parse failure is logged, so one bad file stops neither the others nor the rest of map
        // setup.
        intent.getIntegerArrayListExtra(EXTRA_KML_FILES)?.forEach { id ->
            val file = File(StorageFunctions.getFormFilesDirPath(this), StorageUtils.getFileName(id, DownloadFileType.KML))
            try {
                if (file.exists()) KmlOverlay.draw(googleMap, file)
            } catch (e: Exception) {
                AnalyticsEvent.logException(e)
            }
        }
        // A given location is shown picked; otherwise the camera starts where the last pick was.
        if (intent.hasExtra(EXTRA_LAT)) {
            // The 0.0 defaults are not reached through getIntent, which puts LAT and LNG together.
            val position = LatLng(intent.getDoubleExtra(EXTRA_LAT, 0.0), intent.getDoubleExtra(EXTRA_LNG, 0.0))
            placeMarker(position)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
        } else {
            // With no start point, any saved camera from the view model is reused; otherwise the
            // map keeps its default view.
            viewModel.cameraUpdate?.let { googleMap.moveCamera(it) }
        }
        googleMap.setOnMapClickListener { placeMarker(it) }
    }

    private fun placeMarker(position: LatLng) {
        // Does nothing before the map is ready, while mMap is still null.
        val map = mMap ?: return
        // Removing the old marker first keeps at most one picked point on the map.
        pickedMarker?.remove()
        pickedMarker = map.addMarker(MarkerOptions().position(position))
    }

    /**
     * Tapping a KML point picks it.
     */
    override fun onMarkerClick(tag: Any?) {
        (tag as? LatLng)?.let { placeMarker(it) }
    }

    private fun initSearch() {
        binding.listAvailableAddresses.setOnItemClickListener { _, _, position, _ ->
            val address = addresses[position]
            val latLng = LatLng(address.latitude, address.longitude)
            placeMarker(latLng)
            mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            // Once a result is picked, the list hides and the search box loses focus.
            binding.listAvailableAddresses.visibility = View.GONE
            binding.searchLocation.clearFocus()
        }
        binding.searchLocation.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Blank queries are ignored; returning false lets SearchView also run its default
                // submit action.
                if (!query.isNullOrBlank()) searchAddress(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing the query hides stale results; typing alone never starts a search.
                if (newText.isNullOrEmpty()) binding.listAvailableAddresses.visibility = View.GONE
                return false
            }
        })
    }

    private fun searchAddress(query: String) {
        lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) {
                try {
                    // Asks for at most 5 matches; a null result or any exception, which is logged,
                    // becomes an empty list.
                    Geocoder(this@PickLocationMapActivity).getFromLocationName(query, 5) ?: emptyList()
                } catch (e: Exception) {
                    AnalyticsEvent.logException(e)
                    emptyList()
                }
            }
            // Stored before the adapter is replaced, so row positions and addresses stay in step.
            addresses = found
            if (found.isEmpty()) {
                Toast.makeText(this@PickLocationMapActivity, R.string.gpsNotFound, Toast.LENGTH_SHORT).show()
            }
            // Each row joins all address lines with ", "; for example lines "1 Main St" and
            // "Springfield" show as "1 Main St, Springfield". An address with no lines has an
            // empty range and shows an empty row.
            binding.listAvailableAddresses.adapter = ArrayAdapter(
                this@PickLocationMapActivity, android.R.layout.simple_list_item_1,
                found.map { address -> (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) } }
            )
            binding.listAvailableAddresses.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.action_done, Menu.NONE, R.string.done)
            .setIcon(R.drawable.ic_done)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the base handling.
        if (item.itemId != R.id.action_done) return super.onOptionsItemSelected(item)
        val position = pickedMarker?.position
        // Done with nothing picked keeps the screen open and only shows a hint.
        if (position == null) {
            Toast.makeText(this, R.string.pickLocationNothingSelected, Toast.LENGTH_SHORT).show()
            return true
        }
        // The zoom falls back to 15 when there is no camera, the same zoom used for start points
        // and search results.
        viewModel.updateCoords(Coords(position.latitude, position.longitude), mMap?.cameraPosition?.zoom ?: 15f)
        // The float conversion rounds the degrees; near latitude 51 one float step is about 4e-6
        // degrees, under half a metre.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LAT, position.latitude.toFloat()).putExtra(EXTRA_LNG, position.longitude.toFloat()))
        finish()
        return true
    }

    companion object {
        private const val EXTRA_LAT = "LAT"
        private const val EXTRA_LNG = "LNG"
        /**
         * A fully qualified key keeps this extra apart from other extras.
         */
        private const val EXTRA_KML_FILES = "com.ixvoto.nestforms.presentation.ui.picklocation.kml_files"

        /**
         * The initial location goes in as doubles under the same LAT and LNG keys that return the
         * result as floats.
         */
        @JvmStatic
        fun getIntent(context: Context, coords: Coords?, kmlFileIds: List<Int>?): Intent =
            Intent(context, PickLocationMapActivity::class.java).apply {
                coords?.let {
                    putExtra(EXTRA_LAT, it.lat)
                    putExtra(EXTRA_LNG, it.lng)
                }
                // Copied into an ArrayList because that is the type putIntegerArrayListExtra
                // takes.
                kmlFileIds?.let { putIntegerArrayListExtra(EXTRA_KML_FILES, ArrayList(it)) }
            }
    }
}
