/*
 * Shows dispatches as markers on a map screen built on MapActivity. Once the map is ready it asks
 * the view model to load data for the optional dispatch id from the intent. Each observed list is
 * drawn as markers whose tag holds the Dispatch, and the camera is fitted around them. Tapping a
 * marker opens DispatchMapBottomSheet with this activity as its listener, and onResume hands that
 * listener again to a sheet the fragment manager restored. An empty list closes the screen.
 */
package com.ixvoto.nestforms.presentation.ui.map.dispatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityFormsMapBinding
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.utils.MapUtils
import com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.view.DispatchDetailActivity
import com.ixvoto.nestforms.presentation.ui.map.MapActivity
import org.koin.android.ext.android.inject

class DispatchMapActivity : MapActivity(), DispatchMapBottomSheet.DispatchMapBottomSheetListener {

    private val viewModel: DispatchMapViewModel by inject()

    private val binding by lazy { ActivityFormsMapBinding.inflate(layoutInflater) }

    /**
     * A missing extra reads back as -1, which is mapped to null, so -1 can never be passed as a
     * real id.
     */
    private fun getDispatchId(): Long? = intent.getLongExtra(EXTRA_DISPATCH_ID, -1).takeIf { it != -1L }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initMapActivity()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        initMap()
        initObservers()
    }

    override fun initMapActivity() {
        initActivity(DispatchMapActivity::class.java, R.string.mapTitleDispatch, false)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        viewModel.loadData(getDispatchId())
        // The my-location button is hidden only when kiosk mode is active and GPS is off.
        googleMap.uiSettings.isMyLocationButtonEnabled = viewModel.isKioskModeActive().not() || MapUtils.isGpsOn(this)
    }

    override fun openDispatchDetail(dispatchId: Long) {
        startActivity(DispatchDetailActivity.getIntent(this@DispatchMapActivity, dispatchId))
    }

    /**
     * A recreated sheet keeps only its arguments, so its listener field would be null and its
     * detail and navigate taps would do nothing until it is reattached here.
     */
    override fun onResume() {
        (supportFragmentManager.findFragmentByTag(DispatchMapBottomSheet.TAG) as? DispatchMapBottomSheet)?.listener = this
        super.onResume()
    }

    override fun registerEvents() {
        viewModel.dispatches.observe(this) { showData(it) }
    }

    fun showData(data: List<Dispatch>) {
        // An empty result closes the screen instead of showing a bare map.
        if (data.isEmpty()) {
            finish()
            return
        }
        // Without a ready map the list is dropped and nothing is drawn.
        mMap ?: return // map should be initialized

        // Clearing first makes each new emission replace the markers rather than add to them.
        mMap?.clear()

        val boundsBuilder = LatLngBounds.Builder()

        // Coordinates are asserted non-null here. Each position widens the bounds, and the marker
        // tag keeps the Dispatch that onMarkerClick reads back.
        data.forEach { dispatch ->
            val position = LatLng(dispatch.mapLat!!, dispatch.mapLng!!)
            boundsBuilder.include(position)
            mMap?.addMarker(MarkerOptions().position(position).title(dispatch.name))?.tag = dispatch
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.map) ?: return

        // Posting waits until the map fragment's view is laid out, so the measured width and
        // height used for fitting are real sizes.
        fragment.view?.post {
            val bounds = boundsBuilder.build()
            val width = fragment.view!!.measuredWidth
            val height = fragment.view!!.measuredHeight
            // The first move fits every marker with 200 px padding. The second keeps the same
            // centre but caps zoom at 15: a single dispatch gives a one-point bounds box that
            // would otherwise zoom in very far.
            mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 200))
            // limit max zoom level:
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(mMap!!.cameraPosition.target, mMap!!.cameraPosition.zoom.coerceAtMost(15F)))
        }
    }

    override fun onMarkerClick(tag: Any?) {
        // Every marker tag is set to a Dispatch in showData, and this cast relies on that.
        val dispatch = tag as Dispatch
        DispatchMapBottomSheet.show(dispatch, this, supportFragmentManager)
    }

    companion object {

        const val EXTRA_DISPATCH_ID = "com.ixvoto.nestforms.presentation.ui.map.dispatchId"

        /**
         * JvmOverloads adds a one-argument form for Java callers. A null id leaves loadData
         * without a specific dispatch.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(ctx: Context, dispatchId: Long? = null): Intent = Intent(ctx, DispatchMapActivity::class.java).apply {
            putExtra(EXTRA_DISPATCH_ID, dispatchId)
        }
    }
}
