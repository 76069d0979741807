/*
 * Base activity for map screens: it loads a Google map from the layout's map fragment, passes
 * marker taps to subclasses, and keeps a balanced-power location feed running while the screen is
 * in the foreground. Subclasses set fusedLocationClient and call initMap after their layout is
 * set. onMapReady then stores the map, hooks marker clicks and builds the location request.
 * Updates start only once fine or coarse permission is held, and fine permission is requested when
 * it is missing. Updates are removed in onPause and requested again in onResume.
 */
package com.ixvoto.nestforms.presentation.ui.map

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.utils.MapUtils
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity

abstract class MapActivity : BasicAppCompatActivity(), OnMapReadyCallback {

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to pick out the answer to the
         * location permission request.
         */
        const val MY_PERMISSIONS_REQUEST_LOCATION = 99
    }

    /**
     * Null until onMapReady runs, so every use goes through a safe call.
     */
    var mMap: GoogleMap? = null
    /**
     * Built in onMapReady; onResume checks isInitialized first, because reading it before the map
     * is ready would throw.
     */
    private lateinit var mLocationRequest: LocationRequest
    /**
     * Set by the subclass; while it is null, location updates are neither requested nor removed.
     */
    var fusedLocationClient: FusedLocationProviderClient? = null

    private val mLocationCallback = object : LocationCallback() {
    }

    abstract fun onMarkerClick(tag: Any?)
    abstract fun initMapActivity()

    fun initMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The lambda receives a Marker, so it resolves to the private Boolean overload below
        // rather than the abstract one.
        googleMap.setOnMarkerClickListener { onMarkerClick(it) }
        forceLocationUpdating()
    }

    private fun forceLocationUpdating() {
        mLocationRequest = LocationRequest()
        // Both intervals are 120000 ms, so updates arrive no more often than once every two
        // minutes.
        mLocationRequest.interval = 120000 // 2 minute
        mLocationRequest.fastestInterval = 120000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        // Below Android M, location permissions are granted at install, so updates are requested
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                requestLocationUpdates()
            } else {
                checkLocationPermission()
            }
        } else {
            requestLocationUpdates()
        }
    }

    private fun requestLocationUpdates() {
        val ctx = this
        // Either fine or coarse permission is enough; with neither, it returns without touching
        // the map's my-location layer.
        if (ActivityCompat.checkSelfPermission(
                ctx, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                ctx, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient?.requestLocationUpdates(
            mLocationRequest, mLocationCallback, Looper.myLooper()
        )
        mMap?.isMyLocationEnabled = true
    }

    /**
     * Centers the camera on the tapped marker, hands its tag to the subclass, and returns true so
     * the map treats the tap as consumed and skips its own default handling.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        mMap?.moveCamera(CameraUpdateFactory.newLatLng(marker.position))
        onMarkerClick(marker.tag)
        return true
    }

    open fun initObservers() {
    }

    override fun onPause() {
        fusedLocationClient?.removeLocationUpdates(mLocationCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::mLocationRequest.isInitialized) {
            requestLocationUpdates()
        }
    }

    fun navigateTo(lat: Double, lng: Double) {
        MapUtils.startGoogleNavigation(this, lat, lng)
    }

    private fun checkLocationPermission() {
        val ctx = this
        if (ActivityCompat.checkSelfPermission(
                ctx, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    ctx, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    ctx, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            } else {

                ActivityCompat.requestPermissions(
                    ctx, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // An empty result array means the request was interrupted, so only a granted first
                // entry starts updates.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        requestLocationUpdates()
                    }
                }
                return
            }
        }
    }
}
