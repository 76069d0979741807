package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState
import kotlinx.coroutines.flow.Flow

interface CdbRepository {

    /**
     * Reloads the CDB data, optionally for a single form and GPS-only.
     */
    suspend fun reloadData(formId: Long?, gpsOnly: Boolean): Result<Unit>

    /**
     * Applies the current filter, optionally clearing the cached data.
     */
    suspend fun updateFilter(clearDbCache: Boolean, clearGroupCache: Boolean): Result<Unit>
    /**
     * Filtered groups and their GPS-only counterpart are separate flows, and load progress is
     * observed on its own, independent of both.
     */
    suspend fun observeFilteredData(): Flow<List<CdbGroupData>>
    suspend fun observeFilteredGpsOnlyData(): Flow<List<CdbGroupData>>
    suspend fun observeLoadProgressState(): Flow<GroupDataLoadState>
}
