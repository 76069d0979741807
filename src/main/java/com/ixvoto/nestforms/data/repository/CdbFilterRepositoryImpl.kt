/*
 * Keeps the database filter settings: visible statuses, tables and columns, column restrictions
 * and a text filter. Selections and restrictions live in Settings and are changed by
 * read-modify-write. After each change, cdbFilterDataSource.reloadFilter is called so observers of
 * the filter flow see it. The filter data itself is rebuilt from the data controller's tables and
 * columns and stored in the data source.
 */
package com.ixvoto.nestforms.data.repository

import com.ixvoto.nestforms.data.mapper.CdbFilterDataMapper
import com.ixvoto.nestforms.data.source.CdbFilterDataSource
import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestrictionState
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilter
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbFilterType
import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import kotlin.Unit
import kotlinx.coroutines.flow.Flow

class CdbFilterRepositoryImpl(
  private val dataController: IDataController,
  private val cdbFilterDataSource: CdbFilterDataSource,
  private val settings: Settings,
) : CdbFilterRepository {

  /**
   * Reads all tables and columns from the data controller, maps them into filter data and returns
   * whatever the data source's save reports.
   */
  override suspend fun reloadFilterData(): Result<Unit> {
    val tables = dataController.loadAllCDBTables()
    val columns = dataController.allCDBColumns

    return cdbFilterDataSource.saveCdbFilterData(CdbFilterDataMapper.mapToCdbFilterData(tables, columns))
  }

  override suspend fun getCdbFilterData(): Flow<List<CdbData>> = cdbFilterDataSource.getCdbFilterData()

  override suspend fun observeCdbFilter(): Flow<CdbFilter> {
    // Restrictions in NEW state are purged each time the filter is observed, so an unsaved
    // restriction does not carry over into the next observation.
    clearNewColumnRestriction()
    return cdbFilterDataSource.observeCdbFilter()
  }

  override suspend fun setFilterValue(id: Any, key: CdbFilterType, visible: Boolean): Result<Unit> {
    when (key) {
      CdbFilterType.STATUS -> {
        // The id's runtime type must match the key: a String for STATUS, a Long for TABLE and
        // COLUMN. A mismatch, including a boxed Int for a Long key, returns INVALID_PARAMETER
        // without touching settings or reloading.
        val statusId = id as? String ?: return Result.error(ErrorCode.INVALID_PARAMETER, null)
        setStatusFilterValue(statusId, visible)
      }

      CdbFilterType.TABLE -> {
        val tableId = id as? Long ?: return Result.error(ErrorCode.INVALID_PARAMETER, null)
        setTableFilterValue(tableId, visible)
      }

      CdbFilterType.COLUMN -> {
        val columnId = id as? Long ?: return Result.error(ErrorCode.INVALID_PARAMETER, null)
        setColumnFilterValue(columnId, visible)
      }
    }
    cdbFilterDataSource.reloadFilter()
    return Result.success(Unit)
  }

  private fun setStatusFilterValue(id: String, visible: Boolean) {
    val cdbFilteredStatuses = settings.filteredCDBStatuses
    if (visible) {
      // Read-modify-write: the collection is taken from settings, changed, then assigned back; the
      // table and column setters below follow the same pattern.
      cdbFilteredStatuses.add(id)
    } else {
      cdbFilteredStatuses.remove(id)
    }
    settings.filteredCDBStatuses = cdbFilteredStatuses
  }

  private fun setTableFilterValue(id: Long, visible: Boolean) {
    val cdbFilteredTables = settings.filteredCDBTableIDs
    if (visible) {
      cdbFilteredTables.add(id)
    } else {
      cdbFilteredTables.remove(id)
    }
    settings.filteredCDBTableIDs = cdbFilteredTables
  }

  private fun setColumnFilterValue(id: Long, visible: Boolean) {
    val cdbFilteredColumns = settings.filteredCDBColumns
    if (visible) {
      cdbFilteredColumns.add(id)
    } else {
      cdbFilteredColumns.remove(id)
    }
    settings.filteredCDBColumns = cdbFilteredColumns
  }

  override suspend fun observeCdbTextFilter(): Flow<String?> = cdbFilterDataSource.observeCdbTextFilter()

  override suspend fun setTextFilter(filter: String?): Result<Unit> = cdbFilterDataSource.setTextFilter(filter)

  override suspend fun addColumnRestriction(restriction: CdbColumnRestriction): Result<Unit> {
    val filters = settings.filteredCdbColumnRestriction
    // Drop any unsaved restriction and any older one with the same id before putting the new one first
    val colRestriction = filters.filter { it.state == CdbColumnRestrictionState.NEW || it.id == restriction.id }
    filters.removeAll(colRestriction)
    // Index 0 keeps the list newest first. Example: with [A id 1, B id 2 NEW, C id 3] and a new
    // restriction with id 3, B and C are removed and the result is [new, A].
    filters.add(0, restriction)
    settings.filteredCdbColumnRestriction = filters

    cdbFilterDataSource.reloadFilter()

    return Result.success(Unit)
  }

  override suspend fun removeColumnRestriction(restrictionId: Long):  Result<Unit> {
    val filters = settings.filteredCdbColumnRestriction
    // Only the first entry with this id is removed; when none matches, settings are still
    // rewritten, the filter reloads and success is returned.
    val restrictionToRemove = filters.find { it.id == restrictionId }
    restrictionToRemove?.let { filters.remove(it) }
    settings.filteredCdbColumnRestriction = filters

    cdbFilterDataSource.reloadFilter()

    return Result.success(Unit)
  }

  private fun clearNewColumnRestriction() {
    val filters = settings.filteredCdbColumnRestriction
    // Unlike add and remove, this does not call reloadFilter itself.
    val colRestriction = filters.filter { it.state == CdbColumnRestrictionState.NEW }
    filters.removeAll(colRestriction)
    settings.filteredCdbColumnRestriction = filters
  }

}
