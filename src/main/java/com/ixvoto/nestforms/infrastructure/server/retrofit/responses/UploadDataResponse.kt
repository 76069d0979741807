package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.annotations.SerializedName
import com.ixvoto.nestforms.infrastructure.model.isTrue

/**
 * Reply of save_event.json; on failure the error body is read into the same class. Flags are
 * numbers, where a value above 0 means set.
 */
data class UploadDataResponse(
    @SerializedName("server_event_id") val serverEventId: Long? = null,
    @SerializedName("form_rights") val formRights: Int? = null,
    @SerializedName("response_rights") val responseRights: Int? = null,
    @SerializedName("response_not_exist") val responseNotExist: Int? = null,
    @SerializedName("validation_error") val validationError: Int? = null,
    @SerializedName("form_inactive") val formInactive: Int? = null,
    @SerializedName("response_already_saved") val responseAlreadySaved: Int? = null,
    @SerializedName("broken_response") val brokenResponse: Int? = null,
    val message: String? = null
) {
    fun isFormInactive() = formInactive.isTrue()

    fun isResponseAlreadySaved() = responseAlreadySaved.isTrue()

    fun isNotBrokenResponseError() = !brokenResponse.isTrue()
}
