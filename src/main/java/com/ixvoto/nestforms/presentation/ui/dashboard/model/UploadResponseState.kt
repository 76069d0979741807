/*
 * Upload states: Waiting and InProgress carry the responses involved, while Idle, Complete and
 * NoInternetError carry nothing.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.model

import com.ixvoto.nestforms.domain.model.Response

sealed class UploadResponseState {
    class Waiting(val responses: List<Response>) : UploadResponseState()
    class InProgress(val responses: List<Response>) : UploadResponseState()
    object NoInternetError : UploadResponseState()
    object Complete : UploadResponseState()
    object Idle : UploadResponseState()

    /**
     * Each error records whether the upload was automatic; server errors keep the message, plus
     * the code when serialization failed.
     */
    sealed class Error : UploadResponseState() {
        data class Wifi(val autoUpload: Boolean) : Error()
        data class Server(val message: String, val autoUpload: Boolean) : Error()
        data class ServerMsgSerializationFailed(
            val message: String,
            val code: Int,
            val autoUpload: Boolean
        ) : Error()
    }
}
