/*
 * Turns a server upload reply into an UploadError tied to a local response id, or into null when
 * none of the reply's error flags is set.
 */
package com.ixvoto.nestforms.infrastructure.model

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadDataResponse

data class UploadError(
    val errorType: ErrorType,
    val message: String?,
    val responseId: Long
) {
    companion object {
        fun from(uploadDataResponse: UploadDataResponse, responseId: Long): UploadError? {
            // Flags are checked in a fixed order, so the first positive one wins: a reply with
            // both formRights and validationError positive yields FormRights.
            val errorType = when {
                uploadDataResponse.formRights.isTrue() -> ErrorType.FormRights
                uploadDataResponse.responseRights.isTrue() -> ErrorType.ResponseRights
                uploadDataResponse.responseNotExist.isTrue() -> ErrorType.ResponseNotExist
                uploadDataResponse.validationError.isTrue() -> ErrorType.ValidationError
                else -> null
            }

            return if (errorType != null)
                UploadError(errorType, uploadDataResponse.message, responseId)
            else
                null
        }
    }
}
