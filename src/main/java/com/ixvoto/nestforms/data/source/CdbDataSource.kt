/*
 * Declares a source of group data with two filtered flows, a flow of load progress, and suspending
 * calls to reload and to refilter, each reporting its outcome as a Result.
 */
package com.ixvoto.nestforms.data.source

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState

import kotlinx.coroutines.flow.Flow

interface CdbDataSource {
    suspend fun observeFilteredData(): Flow<List<CdbGroupData>>

    suspend fun observeFilteredGpsOnlyData(): Flow<List<CdbGroupData>>

    suspend fun observeLoadProgressState(): Flow<GroupDataLoadState>

    /**
     * formId is nullable, so a reload need not name a form.
     */
    suspend fun reloadData(formId: Long?, gpsOnly: Boolean): Result<Unit>

    suspend fun updateFilter(clearDbCache: Boolean, clearGroupCache: Boolean): Result<Unit>
}
