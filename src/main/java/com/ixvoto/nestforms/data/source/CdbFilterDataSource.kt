/*
 * Declares storage for a filter: the filter, its list of data items and an optional text filter
 * can each be written and observed as flows, while reloadFilter returns no result.
 */
package com.ixvoto.nestforms.data.source

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter

import kotlinx.coroutines.flow.Flow

interface CdbFilterDataSource {
    suspend fun reloadFilter()
    suspend fun observeCdbFilter(): Flow<CdbFilter>
    suspend fun saveCdbFilterData(list: List<CdbData>): Result<Unit>
    suspend fun getCdbFilterData(): Flow<List<CdbData>>
    /**
     * Null is an accepted text filter value.
     */
    suspend fun setTextFilter(filter: String?): Result<Unit>
    suspend fun observeCdbTextFilter(): Flow<String?>
}
