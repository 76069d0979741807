/*
 * A thin ViewModel over LocationSaver. The map reads the saved camera position from it and hands
 * back each new centre and zoom, so the state lives in LocationSaver.
 */
package com.ixvoto.nestforms.presentation.ui.picklocation

import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.CameraUpdate
import com.ixvoto.nestforms.other.modules.LocationSaver
import com.ixvoto.nestforms.presentation.ui.picklocation.data.Coords

class PickLocationMapViewModel(private val locationSaver: LocationSaver) : ViewModel() {
    val cameraUpdate: CameraUpdate?
        get() = locationSaver.cameraUpdate

    fun updateCoords(coords: Coords, zoom: Float) {
        locationSaver.updateCoords(coords, zoom)
    }
}
