/*
 * Implements FilesRepository by forwarding the missing-files download, including a null formId,
 * directly to FilesDataSource and returning its result unchanged.
 */
package com.ixvoto.nestforms.data.repository

import com.ixvoto.nestforms.data.source.FilesDataSource
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.repository.FilesRepository
import kotlin.Unit

class FilesRepositoryImpl(
  private val filesDataSource: FilesDataSource,
) : FilesRepository {

  override suspend fun downloadMissingFormsFiles(formId: Long?): Result<Unit> =
    filesDataSource.downloadMissingFormsFiles(formId)
}
