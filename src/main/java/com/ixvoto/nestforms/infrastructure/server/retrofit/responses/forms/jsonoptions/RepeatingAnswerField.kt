/*
 * Gson-mapped link from one source form item id to an optional target form item id.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions

import com.google.gson.annotations.SerializedName

data class RepeatingAnswerField(
    @SerializedName("fiid_source")
    val sourceFormItemId: Long,
    @SerializedName("fiid_target")
    val targetFormItemId: Long?
)
