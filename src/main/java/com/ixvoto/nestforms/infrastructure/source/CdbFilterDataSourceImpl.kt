/*
 * Holds CDB filter state in memory as three state flows: saved row data, a filter built from
 * Settings, and an optional text filter. Collectors get the latest value of each. The filter is
 * rebuilt from settings only when reloadFilter runs, which observeCdbFilter calls before returning
 * its flow.
 */
package com.ixvoto.nestforms.infrastructure.source

import com.ixvoto.nestforms.data.source.CdbFilterDataSource
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.infrastructure.settings.Settings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class CdbFilterDataSourceImpl(
    private val settings: Settings,
) : CdbFilterDataSource {

    /**
     * Starts as null so that filterNotNull readers wait until the first save.
     */
    private val cdbFilterDataChannel =
        MutableStateFlow<List<CdbData>?>(null)

    private val cdbFilterChannel =
        MutableStateFlow<CdbFilter?>(null)

    private val cdbTextFilterChannel =
        MutableStateFlow<String?>(null)

    override suspend fun saveCdbFilterData(list: List<CdbData>): Result<Unit> {
        cdbFilterDataChannel.value = list
        return Result.success(Unit)
    }

    override suspend fun observeCdbFilter(): Flow<CdbFilter> {
        // Each call pushes a fresh filter, so new observers see the current settings right away.
        reloadFilter()
        return cdbFilterChannel.filterNotNull()
    }

    override suspend fun getCdbFilterData(): Flow<List<CdbData>> {
        return cdbFilterDataChannel.filterNotNull()
    }

    override suspend fun reloadFilter() {
        val filter: CdbFilter = initialFilter()
        cdbFilterChannel.value = filter
    }

    /**
     * Reads the four settings on every call, so its result reflects the settings at that moment.
     */
    private fun initialFilter(): CdbFilter {
        val tablesIDs = settings.getFilteredCDBTableIDs()
        val cdbColumns = settings.getFilteredCDBColumns()
        val cdbStatuses = settings.getFilteredCDBStatuses()
        val cdbColumnRestrictions = settings.getFilteredCdbColumnRestriction()
        return CdbFilter(
            cdbStatuses,
            tablesIDs,
            cdbColumns,
            cdbColumnRestrictions,
        )
    }

    override suspend fun observeCdbTextFilter(): Flow<String?> {
        // Nulls are not filtered here, so collectors get null at once until a text is set, and
        // again after it is cleared.
        return cdbTextFilterChannel
    }

    override suspend fun setTextFilter(filter: String?): Result<Unit> {
        cdbTextFilterChannel.value = filter
        return Result.success(Unit)
    }
}
