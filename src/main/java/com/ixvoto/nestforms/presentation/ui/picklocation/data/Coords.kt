/*
 * Latitude and longitude as doubles, compared by value.
 */
package com.ixvoto.nestforms.presentation.ui.picklocation.data

data class Coords(
    val lat: Double,
    val lng: Double
)
