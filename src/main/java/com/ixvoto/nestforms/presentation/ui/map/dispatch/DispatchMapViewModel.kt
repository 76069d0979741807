/*
 * Loads either all dispatches or one dispatch by id from the data controller. It keeps only those
 * with both map coordinates and posts the list to the dispatches LiveData for observers; it also
 * reports whether kiosk mode is on.
 */
package com.ixvoto.nestforms.presentation.ui.map.dispatch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.infrastructure.database.IDataController
import kotlinx.coroutines.runBlocking

class DispatchMapViewModel(
    private val dataController: IDataController,
    private val isKioskModeActive: IsKioskModeActiveUseCase
) : ViewModel() {
    val dispatches = MutableLiveData<List<Dispatch>>()

    /**
     * A null id loads the list from loadDispatches(true). An id that getDispatch can't resolve
     * still posts an empty list.
     */
    fun loadData(dispatchId: Long?) {
        var dispatches: MutableList<Dispatch>
        if (dispatchId == null) {
            dispatches = dataController.loadDispatches(true)
        } else {
            dispatches = ArrayList<Dispatch>()
            dataController.getDispatch(dispatchId)?.let { dispatches.add(it) }
        }

        // Only dispatches with a map position can be shown
        dispatches = dispatches.filter { dispatch ->
            dispatch.mapLat != null && dispatch.mapLng != null
        }
            .toMutableList()

        this.dispatches.postValue(dispatches)
    }

    /**
     * runBlocking holds the caller until the use case returns; a failed result yields null, so
     * false.
     */
    fun isKioskModeActive(): Boolean = runBlocking {
        isKioskModeActive.invoke().getOrNull() == true
    }

}
