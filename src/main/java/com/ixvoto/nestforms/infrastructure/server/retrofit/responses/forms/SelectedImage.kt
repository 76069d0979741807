/*
 * Gson-mapped image choice: an optional file id and an integer enabled flag.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

import com.google.gson.annotations.SerializedName

data class SelectedImage(
    @SerializedName("file_id")
    val fileId: Int? = null,
    @SerializedName("enabled")
    val enabled: Int = 0
)
