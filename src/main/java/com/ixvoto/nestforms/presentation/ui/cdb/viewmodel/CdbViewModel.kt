/*
 * Bridges the CDB use cases to the UI: flows of filtered group data, load progress and text filter
 * are collected on the IO dispatcher and mirrored into LiveData fields, while reloads and filter
 * changes are sent as fire-and-forget coroutines. The LiveData fields stay empty until init starts
 * the collectors, and all work is tied to the view model's lifetime through its coroutine context.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbLoadProgressStateUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveCdbTextFilterUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ReloadCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.SetCdbTextFilterUseCase
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CdbViewModel(
    private val observeCdbLoadProgressState: ObserveCdbLoadProgressStateUseCase,
    private val observeFilteredCdbData: ObserveFilteredCdbDataUseCase,
    private val reloadCdbData: ReloadCdbDataUseCase,
    private val observeCdbTextFilter: ObserveCdbTextFilterUseCase,
    private val setCdbTextFilter: SetCdbTextFilterUseCase
) : ViewModel(), CoroutineScope {

    /**
     * Written only through postValue from IO coroutines, so several rapid posts may reach
     * observers as just the latest value.
     */
    val loadProgressState = MutableLiveData<GroupDataLoadState>()
    val cdbData = MutableLiveData<List<CdbGroupData>>()
    val textFilter = MutableLiveData<String>()

    // Runs under viewModelScope's job, so coroutines are cancelled when the view model is cleared
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + Dispatchers.IO

    /**
     * Each call starts another three collectors, and none of them ends unless its flow completes
     * or the scope is cancelled.
     */
    fun init() {
        launch {
            observeFilteredCdbData().collect {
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
            // A non-positive formId becomes null, so 0 or -3 is passed as null while 42 is passed
            // unchanged.
            reloadCdbData(
                ReloadCdbDataUseCase.Params(
                    formId.takeIf { it > 0 },
                    false
                )
            )
        }
    }
    fun setTextFilter(filter: String?) {
        launch {
            setCdbTextFilter(SetCdbTextFilterUseCase.Params(filter))
        }
    }
}
