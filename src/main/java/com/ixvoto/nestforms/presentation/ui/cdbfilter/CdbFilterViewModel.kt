/*
 * View model that exposes CDB filter data and filter state as LiveData and passes the user's
 * filter changes to use cases. init starts two coroutines that collect flows and post every
 * emission into cdbData and cdbFilter. Each setter launches one use case call on the IO dispatcher
 * and does not wait for its result. Changes therefore reach the UI only through the observed
 * flows, so init must run before observers get values.
 */
package com.ixvoto.nestforms.presentation.ui.cdbfilter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilterType
import com.ixvoto.nestforms.domain.usecase.GetCdbFilterDataUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadCdbFilterDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.AddColumnRestrictionUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.ObserveCdbFilterStateUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.RemoveColumnRestrictionUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.SetCdbFilterValueUseCase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class CdbFilterViewModel(
    private val getCdbFilterData: GetCdbFilterDataUseCase,
    private val reloadCdbFilterData: ReloadCdbFilterDataUseCase,
    private val observeCdbFilterState: ObserveCdbFilterStateUseCase,
    private val setCdbFilterValue: SetCdbFilterValueUseCase,
    private val addColumnRestriction: AddColumnRestrictionUseCase,
    private val removeColumnRestriction: RemoveColumnRestrictionUseCase
) : ViewModel(), CoroutineScope {

    /**
     * Values come from coroutines on Dispatchers.IO, so they are written with postValue, which may
     * be called off the main thread.
     */
    val cdbData = MutableLiveData<List<CdbData>>()
    val cdbFilter = MutableLiveData<CdbFilter>()

    // Runs under viewModelScope's job, so coroutines are cancelled when the view model is cleared
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + Dispatchers.IO

    /**
     * Each call starts two more collectors that run until the view model is cleared.
     */
    fun init() {
        launch {
            getCdbFilterData().collect {
                cdbData.postValue(it)
            }
        }
        launch {
            observeCdbFilterState().collect {
                cdbFilter.postValue(it)
            }
        }
    }

    fun reloadData() {
        launch {
            reloadCdbFilterData()
        }
    }

    /**
     * Status filters are keyed by name, while table and column filters are keyed by a Long id.
     */
    fun setStatusFilter(name: String, visible: Boolean) {
        launch {
            setCdbFilterValue(SetCdbFilterValueUseCase.Params(name, CdbFilterType.STATUS, visible))
        }
    }

    fun setTableFilter(id: Long, visible: Boolean) {
        launch {
            setCdbFilterValue(SetCdbFilterValueUseCase.Params(id, CdbFilterType.TABLE, visible))
        }
    }

    fun setColumnFilter(id: Long, visible: Boolean) {
        launch {
            setCdbFilterValue(SetCdbFilterValueUseCase.Params(id, CdbFilterType.COLUMN, visible))
        }
    }

    /**
     * invoke is written out so the call goes to the injected use case property and not back to
     * this method, which has the same name.
     */
    fun addColumnRestriction(columnRestriction: CdbColumnRestriction) {
        launch {
            addColumnRestriction.invoke(AddColumnRestrictionUseCase.Params(columnRestriction))
        }
    }

    fun removeColumnRestriction(columnRestrictionId: Long) {
        launch {
            removeColumnRestriction.invoke(RemoveColumnRestrictionUseCase.Params(columnRestrictionId))
        }
    }
}
