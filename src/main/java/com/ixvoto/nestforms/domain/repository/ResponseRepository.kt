/*
 * Declares the response operations the domain layer calls, matching ResponseDataSource call for
 * call. The single difference is the default upload type on uploadResponse. All but
 * observeUploadState return a Result.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.data.repository.response.UploadType
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.model.UploadError
import com.ixvoto.nestforms.presentation.ui.dashboard.model.UploadResponseState
import kotlinx.coroutines.flow.Flow

interface ResponseRepository {
    suspend fun uploadAllResponses(autoUpload: Boolean): Result<UploadError?>
    /**
     * uploadType defaults to UploadType.Normal, so a caller only passes it for another kind of
     * upload.
     */
    suspend fun uploadResponse(responseId: Long, uploadType: UploadType = UploadType.Normal): Result<UploadError?>
    suspend fun observeUploadState(): Flow<UploadResponseState>
    suspend fun refreshUploadState(): Result<Unit>
    suspend fun saveResponseAsNew(responseId: Long): Result<Long>
    suspend fun markResponseAsDeleted(responseId: Long): Result<Unit>
    suspend fun postponeOneDay(responseId: Long): Result<Unit>
    suspend fun loadResponse(responseId: Long): Result<Response>
}
