package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.annotations.SerializedName

/**
 * Reply of the debug reports; lists the server file ids the app must upload again.
 */
data class DebugResponse(
    @SerializedName("require_reupload_file_ids") val requireReuploadFileIds: List<Int> = emptyList()
)
