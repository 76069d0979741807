/*
 * Bridges the map screen to the group-data use cases by turning their flows into LiveData the UI
 * can observe. The init block starts three collectors on the IO dispatcher, one each for the
 * filtered GPS-only group data, the load progress state and the text filter. reloadData and
 * setTextFilter only launch their use case and return. Their results reach the screen later
 * through those same collectors.
 */
package com.ixvoto.nestforms.presentation.ui.map.cdb

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbLoadProgressStateUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveFilteredCdbGpsOnlyDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ReloadCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.SetCdbTextFilterUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlin.coroutines.CoroutineContext

class CdbMapViewModel(
    private val reloadCdbData: ReloadCdbDataUseCase,
    private val observeCdbLoadProgressState: ObserveCdbLoadProgressStateUseCase,
    private val observeFilteredCdbGpsOnlyData: ObserveFilteredCdbGpsOnlyDataUseCase,
    private val observeCdbTextFilter: ObserveCdbTextFilterUseCase,
    private val setCdbTextFilter: SetCdbTextFilterUseCase,
) : ViewModel(), CoroutineScope {

    // Runs under viewModelScope's job, so coroutines are cancelled when the view model is cleared
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + Dispatchers.IO

    val loadProgressState = MutableLiveData<GroupDataLoadState>()
    val cdbData = MutableLiveData<List<CdbGroupData>>()
    val textFilter = MutableLiveData<String>()

    init {
        launch {
            observeFilteredCdbGpsOnlyData().collect {
                // postValue is used because collection runs on Dispatchers.IO, and LiveData allows
                // setValue only on the main thread.
                cdbData.postValue(it)
            }
        }
        launch {
            observeCdbLoadProgressState().collect {
                loadProgressState.postValue(it)
            }
        }
        launch {
            observeCdbTextFilter().collect {
                textFilter.postValue(it)
            }
        }
    }

    fun reloadData(formId: Long) {
        launch {
            reloadCdbData(
                ReloadCdbDataUseCase.Params(
                    formId.takeIf { it > 0 },
                    true,
                ),
            )
        }
    }

    fun setTextFilter(filter: String?) {
        launch {
            // textFilter is not set here; it changes only when the collector in init receives a
            // value from observeCdbTextFilter.
            setCdbTextFilter(SetCdbTextFilterUseCase.Params(filter))
        }
    }
}
