/*
 * Formats a map coordinate as degrees, minutes and seconds, with latitude on the first line and
 * longitude on the second.
 */
package com.ixvoto.nestforms.domain.utils

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs

object LocationUtils {
    fun convertLatLntToDegrees(latLng: LatLng): String {
        val latitudeDegrees = convertToDegrees(latLng.latitude, true)
        val longitudeDegrees = convertToDegrees(latLng.longitude, false)

        return "$latitudeDegrees\n$longitudeDegrees"
    }

    private fun convertToDegrees(coordinate: Double, isLatitude: Boolean): String {
        val direction = if (isLatitude) arrayOf("N", "S") else arrayOf("E", "W")
        // Example: -33.8688 gives 33 degrees, 52 minutes (2032.128 mod 60, truncated) and 07
        // seconds (121927.68 mod 60) with S; the letter follows the sign, so -0.5 still reads S
        // though its degree part is 0.
        val degrees = coordinate.toInt()
        val minutes = ((kotlin.math.abs(coordinate) * 60) % 60).toInt().toString().padStart(2, '0')
        val seconds = ((abs(coordinate) * 3600) % 60).toInt().toString().padStart(2, '0')
        val index = if (coordinate >= 0) 0 else 1

        return "${abs(degrees)}° $minutes' $seconds\" ${direction[index]}"
    }
}
