/*
 * Implements the response repository by forwarding every call unchanged to the injected response
 * data source, so uploading, deletion marking, saving as new, postponing and loading behave
 * exactly as that source does.
 */
package com.ixvoto.nestforms.data.repository.response

import com.ixvoto.nestforms.data.source.ResponseDataSource
import com.ixvoto.nestforms.domain.repository.ResponseRepository

class ResponseRepositoryImpl(
    private val responseDataSource: ResponseDataSource
) : ResponseRepository {
    /**
     * Each override's return type is inferred from the matching data source method, so it changes
     * whenever that signature changes.
     */
    override suspend fun uploadAllResponses(autoUpload: Boolean) = responseDataSource.uploadAllResponses(autoUpload)
    override suspend fun uploadResponse(responseId: Long, uploadType: UploadType) =
        responseDataSource.uploadResponse(responseId, uploadType)

    override suspend fun observeUploadState() = responseDataSource.observeUploadState()
    override suspend fun refreshUploadState() = responseDataSource.refreshUploadState()
    override suspend fun markResponseAsDeleted(responseId: Long) = responseDataSource.markResponseAsDeleted(responseId)
    override suspend fun saveResponseAsNew(responseId: Long) = responseDataSource.saveResponseAsNew(responseId)
    override suspend fun postponeOneDay(responseId: Long) = responseDataSource.postponeOneDay(responseId)
    override suspend fun loadResponse(responseId: Long) = responseDataSource.loadResponse(responseId)
}
