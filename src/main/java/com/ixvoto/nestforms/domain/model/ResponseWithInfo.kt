/*
 * Pairs a response with its counts of uploaded and not-yet-uploaded files.
 */
package com.ixvoto.nestforms.domain.model

data class ResponseWithInfo(
    val response: Response,
    val uploadedFilesCount: Int,
    val unuploadedFilesCount: Int,
)
