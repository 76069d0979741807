/*
 * Implements CdbRepository by forwarding each call, with its arguments unchanged, to CdbDataSource
 * and returning the data source's result or flow as is, so all loading, caching and filtering
 * behaviour lives in the data source.
 */
package com.ixvoto.nestforms.data.repository

import com.ixvoto.nestforms.data.source.CdbDataSource
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState
import kotlin.Unit
import kotlinx.coroutines.flow.Flow

class CdbRepositoryImpl(
  private val cdbDataSource: CdbDataSource,
) : CdbRepository {

  override suspend fun reloadData(formId: Long?, gpsOnly: Boolean): Result<Unit> =
    cdbDataSource.reloadData(formId, gpsOnly)

  /**
   * Both flags are passed straight through; which caches they clear is decided by the data source.
   */
  override suspend fun updateFilter(clearDbCache: Boolean, clearGroupCache: Boolean): Result<Unit> =
    cdbDataSource.updateFilter(clearDbCache, clearGroupCache)

  override suspend fun observeFilteredData(): Flow<List<CdbGroupData>> =
    cdbDataSource.observeFilteredData()

  override suspend fun observeLoadProgressState(): Flow<GroupDataLoadState> =
    cdbDataSource.observeLoadProgressState()

  override suspend fun observeFilteredGpsOnlyData(): Flow<List<CdbGroupData>> =
    cdbDataSource.observeFilteredGpsOnlyData()

}
