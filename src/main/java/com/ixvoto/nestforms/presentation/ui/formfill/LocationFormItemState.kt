/*
 * States for a location form item: Idle holds no data, and each of the other three holds the
 * LocationFormItem to show as best, update or revert.
 */
package com.ixvoto.nestforms.presentation.ui.formfill

import com.ixvoto.nestforms.presentation.ui.formfill.data.LocationFormItem

sealed class LocationFormItemState {
    object Idle : LocationFormItemState()
    data class ShowBestLocation(val locationFormItem: LocationFormItem) : LocationFormItemState()
    data class UpdateLocation(val locationFormItem: LocationFormItem) : LocationFormItemState()
    data class RevertLocation(val locationFormItem: LocationFormItem) : LocationFormItemState()
}
