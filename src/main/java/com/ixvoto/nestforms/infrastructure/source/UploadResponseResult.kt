/*
 * Describes the result of an upload: either Success, or an error carrying the server result of the
 * data or file upload together with a response id.
 */
package com.ixvoto.nestforms.infrastructure.source

import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerResult
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadDataResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadFileResponse

sealed class UploadResponseResult {
    /**
     * Success has no id of its own, so responseId is always 0.
     */
    object Success : UploadResponseResult() {
        override val responseId: Long
        get() = 0L
    }
    data class DataError(
        val uploadDataResponse: ServerResult<UploadDataResponse>,
        override val responseId: Long
    ) : UploadResponseResult()
    data class FileError(
        val filesResponses: List<ServerResult<UploadFileResponse>>,
        override val responseId: Long
    ) : UploadResponseResult()

    abstract val responseId: Long
}
