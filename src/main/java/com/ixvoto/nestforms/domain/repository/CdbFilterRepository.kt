/*
 * Contract for the CDB filter state. Column restrictions are added by value and removed by their
 * Long id, and per-item filter values and a nullable free-text filter can be set. The text filter,
 * the current filter and the filter data are each read back as a Flow, so callers observe changes
 * rather than poll.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilterType
import kotlinx.coroutines.flow.Flow

interface CdbFilterRepository {
    suspend fun addColumnRestriction(restriction: CdbColumnRestriction): Result<Unit>
    suspend fun removeColumnRestriction(restrictionId: Long): Result<Unit>

    /**
     * The id is typed Any, so the repository, not the signature, decides which id types each
     * CdbFilterType key accepts.
     */
    suspend fun setFilterValue(id: Any, key: CdbFilterType, visible: Boolean): Result<Unit>

    suspend fun setTextFilter(filter: String?): Result<Unit>
    suspend fun observeCdbTextFilter(): Flow<String?>

    suspend fun reloadFilterData(): Result<Unit>
    suspend fun observeCdbFilter(): Flow<CdbFilter>

    suspend fun getCdbFilterData(): Flow<List<CdbData>>
}
