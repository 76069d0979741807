/*
 * Use case that hands its optional form id to FilesRepository.downloadMissingFormsFiles and
 * returns the repository's Result as is.
 */
package com.ixvoto.nestforms.domain.usecase

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.FilesRepository

class DownloadMissingFilesUseCase(
    private val filesRepository: FilesRepository,
) : UseCaseResult<Unit, DownloadMissingFilesUseCase.Params>() {

    /**
     * formId defaults to null, so Params() can be built without naming a form.
     */
    data class Params(
        val formId: Long? = null
    )

    override suspend fun doWork(params: Params): Result<Unit> =
        filesRepository.downloadMissingFormsFiles(params.formId)
}
