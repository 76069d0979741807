/*
 * Holds the server's reply to a file upload: the id the server gave the file and a message, either
 * of which may be null.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.annotations.SerializedName

data class UploadFileResponse(
    @SerializedName("file_id") val fileId: Int? = null,
    val message: String? = null
)
