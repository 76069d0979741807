package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Error body of the login calls: error names the failed field ("email", "username", "password").
 */
data class ErrorResponse(val error: String? = null, val message: String? = null) {
    companion object {
        /**
         * Text that is not a JSON object gives an empty ErrorResponse.
         */
        fun fromJson(json: String?): ErrorResponse = try {
            Gson().fromJson(json, ErrorResponse::class.java) ?: ErrorResponse()
        } catch (e: JsonParseException) {
            ErrorResponse()
        }
    }
}
