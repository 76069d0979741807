/*
 * Chooses where a map camera should open and how far to zoom in. The first choice is the latest
 * tracked location fix at the maximum zoom. The next is the last coordinates passed to
 * updateCoords, with their zoom capped. The last is a geocoded point for the device locale's
 * country at a wide zoom. Stored coords carry the wall-clock time of updateCoords, and a tracked
 * fix is preferred only when its own time is later than that.
 */
package com.ixvoto.nestforms.other.modules

import android.location.Geocoder
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.picklocation.data.Coords
import java.io.IOException
import java.util.Locale
import timber.log.Timber

private const val initialZoom = 6f
private const val defaultMaxZoom = 12f

class LocationSaver(
    val geocoder: Geocoder,
    val locationTracking: LocationTracking
) {

    /**
     * Default lastUpdateMs is Long.MIN_VALUE, so until updateCoords runs any tracked fix counts as
     * newer and wins over the empty stored coords.
     */
    private var coords = CoordsWithLastUpdate()

    /**
     * This is recomputed on every read, so each read can query location tracking and possibly the
     * geocoder. It is null only when there is no usable fix, no stored coords, and the geocoder
     * returns nothing or throws.
     */
    val cameraUpdate: CameraUpdate?
        get() {
            val positionWithZoom = definedLatLng() ?: computeDefault()
            return if (positionWithZoom != null) {
                CameraUpdateFactory.newLatLngZoom(positionWithZoom.position, positionWithZoom.zoom)
            } else null
        }


    private fun definedLatLng(): PositionWithZoom? {
        val lastLocation = locationTracking.lastLocation
        return when {
            // A tracked fix is used only when its time is later than the last updateCoords call,
            // and always before any call.
            lastLocation != null && lastLocation.time > coords.lastUpdateMs -> {
                PositionWithZoom(
                    LatLng(lastLocation.latitude, lastLocation.longitude),
                    defaultMaxZoom
                )
            }
            coords.coords != null -> {
                PositionWithZoom(
                    LatLng(coords.coords!!.lat, coords.coords!!.lng), coords.maxZoom
                )
            }
            else -> null
        }
    }

    /**
     * Geocodes the country code of the default locale (for example "US") and keeps only the first
     * match. An IOException is logged and treated the same as no result.
     */
    private fun computeDefault(): PositionWithZoom? {
        val list = try {
            geocoder.getFromLocationName(Locale.getDefault().country, 1)
        } catch (e: IOException) {
            AnalyticsEvent.logException(e)
            Timber.tag("LocationSaver").w(e)
            null
        }

        return if (!list.isNullOrEmpty()) {
            PositionWithZoom(LatLng(list[0].latitude, list[0].longitude), initialZoom)
        } else null
    }

    /**
     * The timestamp is taken when this is called, so a fix recorded afterwards overrides these
     * coords on the next cameraUpdate read. The zoom is stored as given and capped only when it is
     * read.
     */
    fun updateCoords(coords: Coords, zoom: Float) {
        this.coords = CoordsWithLastUpdate(coords, System.currentTimeMillis(), zoom)
    }

    private data class CoordsWithLastUpdate(
        val coords: Coords? = null,
        val lastUpdateMs: Long = Long.MIN_VALUE,
        val zoom: Float = defaultMaxZoom
    ) {
        /**
         * Caps the zoom at defaultMaxZoom: a stored zoom of 15 reads back as 12, and a stored zoom
         * of 8 reads back as 8.
         */
        val maxZoom get() = if (zoom > defaultMaxZoom) defaultMaxZoom else zoom
    }

    private data class PositionWithZoom(val position: LatLng, val zoom: Float)
}
