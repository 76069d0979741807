/*
 * Starts turn-by-turn navigation to a coordinate in the Google Maps app, falling back to any map
 * app, and checks whether the GPS provider is switched on.
 */
package com.ixvoto.nestforms.domain.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri

object MapUtils {

    /** Opens Google Maps navigation to the point, or any map app through a geo: link. */
    fun startGoogleNavigation(activity: Activity, lat: Double, lng: Double) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lng"))
            .setPackage("com.google.android.apps.maps")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The fallback geo: link names no package, so any app that handles it may open it; if
            // no app handles it, this call throws ActivityNotFoundException.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng")))
        }
    }

    fun isGpsOn(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Checks only the GPS provider, so network location being on does not make this return
        // true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
